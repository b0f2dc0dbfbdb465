/*
 * Lets the user change their password: the confirm button runs local checks on three text fields,
 * then sends the old and new password through UserApi and closes the screen on success. Each check
 * returns early, so no request is sent until every field passes access, the new password has at
 * least six characters and both new-password fields match.
 */
package com.valdevik.hsjt.main.activity

import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.access
import com.valdevik.hsjt.core.extension.launchNet

class ChangePwdActivity : BaseActivity() {

    /**
     * Built on first use from the shared Retrofit instance.
     */
    private val api: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }

    override fun initView() {
        setToolbar("修改密码", true)
    }

    override fun setListener() {
        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            submitPasswordChange()
        }
    }

    private fun submitPasswordChange() {
        // A null result from access on any of the three fields ends the submit before the later
        // checks run.
        if (findViewById<EditText>(R.id.et_old_pwd).text.toString().access("请输入原密码") == null) {
            return
        }
        if (findViewById<EditText>(R.id.et_new_pwd).text.toString().access("请输入新密码") == null) {
            return
        }
        if (findViewById<EditText>(R.id.et_new2_pwd).text.toString().access(getString(R.string.hint_confirm_password)) == null) {
            return
        }

        // Length counts characters of the raw text, so "abc12" (5) is rejected and "abc123" (6)
        // passes.
        if (findViewById<EditText>(R.id.et_new_pwd).text.toString().length < 6) {
            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
            return
        }
        val newPwd = findViewById<EditText>(R.id.et_new_pwd).text.toString()
        val newPwd2 = findViewById<EditText>(R.id.et_new2_pwd).text.toString()
        if (newPwd != newPwd2) {
            ToastUtils.showShort(getString(R.string.tips_two_pwd_diff))
            return
        }

        // The request goes out only after every check above has passed, and the fields are read
        // again here.
        launchNet(
            api.changePwdAsync(
                password = findViewById<EditText>(R.id.et_old_pwd).text.toString(),
                newpassword = findViewById<EditText>(R.id.et_new_pwd).text.toString()
            ),
            object : ToastDialogCallback<String>(dialog = dialog(getString(R.string.dialog_reset_loading))) {
                // Only the success path is overridden; finish() closes the screen after the toast.
                override fun onSuccess(result: String) {
                    ToastUtils.showShort(getString(R.string.change_success))
                    finish()
                }
            }
        )
    }

    override fun getContentView(): Int = R.layout.activity_change_pwd

    override fun hasToolbar(): Boolean = true

}
