/*
 * Sends an error report for one question: the kind checked in rg_type, a typed description, and
 * the question code from the extra. commit checks the kind first and then the description,
 * stopping at the first one missing, and only then sends the request. Only a successful send shows
 * its toast and closes the screen.
 */
package com.valdevik.hsjt.main.activity.exam

import android.content.Context
import android.content.Intent
import android.widget.RadioButton
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.ExamApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.checkInput
import com.valdevik.hsjt.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_report_error.*

/**
 * 试题纠错: reports an error in the question given by the "questionCode" extra, with its kind
 * and a description.
 */
class ReportErrorActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context, questionCode: String) {
            context.startActivity(Intent(context, ReportErrorActivity::class.java).putExtra("questionCode", questionCode))
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }
    // A missing extra becomes an empty string, which is still sent as questioncode.
    private val questionCode by lazy { intent.getStringExtra("questionCode") ?: "" }

    override fun getContentView() = R.layout.activity_report_error

    override fun hasToolbar() = true

    override fun initView() {
        setToolbar("试题纠错", true)
    }

    override fun setListener() {
        bt_commit.setOnClickListener { commit() }
    }

    private fun commit() {
        // The kind sent is the text of the checked button.
        val checked = findViewById<RadioButton>(rg_type.checkedRadioButtonId)
        // With nothing checked, checkedRadioButtonId is -1 (View.NO_ID), findViewById finds no
        // view, and the report stops here.
        if (checked == null) {
            ToastUtils.showShort("请选择错误类型")
            return
        }
        // A null from checkInput stops the commit before any request is made; the string passed is
        // the prompt for a missing description.
        val content = et_content.text.toString().checkInput("请输入错误描述") ?: return
        launchNet(
            api.errorReportAsync(errtype = checked.text.toString(), errcontent = content, questioncode = questionCode),
            object : ToastDialogCallback<String>(dialog = dialog("提交中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提交成功")
                    finish()
                }
            }, scope
        )
    }
}
