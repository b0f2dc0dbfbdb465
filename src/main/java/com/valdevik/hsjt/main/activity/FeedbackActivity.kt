/*
 * Collects a feedback form and posts it through UserApi as one Gson-serialized JSON string. The
 * radio buttons only set feedbackType, and the confirm button runs submit. submit validates the
 * fields, merges the session token and account with the form values into a string map, and on
 * success shows a toast and closes the screen.
 */
package com.valdevik.hsjt.main.activity

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.checkInput
import com.valdevik.hsjt.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {

    private val api: UserApi by lazy { RetrofitClient.instance.create(UserApi::class.java) }

    // Defaults to the same text rb_1 sets, so a form sent without tapping any category still
    // carries a type.
    private var feedbackType = "错别字"

    override fun getContentView(): Int = R.layout.activity_feedback

    override fun hasToolbar(): Boolean = true

    override fun initView() {
        setToolbar("意见反馈", true)
        et_name.setText(UserSession.account())
    }

    override fun setListener() {
        btConfirm.setOnClickListener {
            submit()
        }
        rb_1.setOnClickListener { feedbackType = "错别字" }
        rb_2.setOnClickListener { feedbackType = "无法观看视频课程" }
        rb_3.setOnClickListener { feedbackType = "无法查看PDF/PPT资源文件" }
        rb_4.setOnClickListener { feedbackType = "其他" }
    }

    private fun submit() {
        // A null from checkInput ends submit at the first missing field; email, unit, phone and
        // description are checked in that order.
        checkInput(et_email.text.toString(), "请输入电子邮箱") ?: return
        checkInput(et_address.text.toString(), "请输入所在单位") ?: return
        checkInput(et_phone.text.toString(), "请输入联系电话") ?: return
        checkInput(et_content.text.toString(), "请输入描述信息") ?: return
        // The description length is counted in characters of the raw text, so a 9-character
        // description is rejected and a 10-character one passes.
        if (et_content.text.length < 10) {
            ToastUtils.showShort("描述信息最少10个字")
            return
        }
        val params = java.util.HashMap<String, String>()
        params["token"] = UserSession.token()
        params["account"] = UserSession.account()
        // et_name is prefilled from the session account but is not validated, so it is sent even
        // if the user clears it.
        params["user"] = et_name.text.toString()
        params["email"] = et_email.text.toString()
        params["unit"] = et_address.text.toString()
        params["phone"] = et_phone.text.toString()
        params["type"] = feedbackType
        params["question"] = et_content.text.toString()
        // et_feedback is optional and is sent even when empty.
        params["suggest"] = et_feedback.text.toString()
        val requestJson = Gson().toJson(params)
        launchNet(
            this,
            api.feedbackAsync(requestJson),
            object : ToastDialogCallback<String>(dialog = dialog(getString(R.string.in_the_submission))) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort(getString(R.string.tips_feedback_success))
                    finish()
                }
            })
    }

}
