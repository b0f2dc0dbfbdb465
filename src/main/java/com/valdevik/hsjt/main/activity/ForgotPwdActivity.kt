/*
 * Password-reset screen that gets an SMS code behind a picture captcha, then submits account,
 * phone, code and a new password to the user API. Tapping the code button checks the phone field
 * and opens a captcha dialog, and the entered captcha triggers the SMS request. The reset request
 * runs only after all field checks pass. Both requests go through launchNet with a loading-dialog
 * callback. On success, the SMS request starts a timer on the code button and the reset closes the
 * screen.
 */
package com.valdevik.hsjt.main.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.access
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.utils.CommonUtils
import com.valdevik.hsjt.core.Initial
import com.valdevik.hsjt.core.RetrofitClient

import kotlinx.android.synthetic.main.activity_forgot_pwd.*
import kotlinx.android.synthetic.main.dialog_pic_code.view.*

/**
 * @description: 忘记密码
 **/
class ForgotPwdActivity : BaseActivity() {

    // Built lazily, so the Retrofit service is created on the first request rather than with the
    // activity.
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    override fun setListener() {
        imgClose.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
        btRegister.setOnClickListener(this)
    }

    override fun getContentView() = R.layout.activity_forgot_pwd


    // The base handler runs first; ids not matched here get no action.
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.imgClose -> finish()
            R.id.tvGetCode -> validatePhoneAndShowPicDialog()
            R.id.btRegister -> submitPasswordReset()
        }
    }

    private fun validatePhoneAndShowPicDialog() {
        // The captcha dialog needs a phone number, because the captcha image URL carries it.
        etPhone.text.toString().access(getString(R.string.hint_input_phone)) ?: return
        showPicCodeDialog()
    }

    private fun submitPasswordReset() {
        // Each check returns early when access yields null, so the first failing field in this
        // order stops the submit.
        etAccount.text.toString().access(getString(R.string.hint_input_account)) ?: return
        etPhone.text.toString().access(getString(R.string.hint_input_phone)) ?: return
        etCode.text.toString().access(getString(R.string.hint_input_code)) ?: return
        etPwd.text.toString().access(getString(R.string.hint_input_pwd)) ?: return
        etPwd2.text.toString().access(getString(R.string.hint_confirm_password)) ?: return
        // Length counts characters: "abc12" (5) is rejected and "abc123" (6) passes.
        if (etPwd.text.toString().length < 6) {
            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
            return
        }
        // Runs after the length check, so a short password reports the minimum length even when
        // the two entries also differ.
        if (etPwd.text.toString() != etPwd2.text.toString()) {
            ToastUtils.showShort(getString(R.string.tips_two_pwd_diff))
            return
        }

        // Only the first password entry is sent; the confirmation serves only the equality check
        // above.
        launchNet(
            api.forgotPwdAsync(etAccount.text.toString(), etPhone.text.toString(), etCode.text.toString(), etPwd.text.toString()),
            object : ToastDialogCallback<String>(dialog = dialog(getString(R.string.dialog_reset_loading))) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort(getString(R.string.change_success))
                    finish()
                }
            }
        )
    }

    // The phone is read from the field again at send time, so it may differ from the number used
    // for the captcha image.
    private fun sendPhoneCode(pictureCode: String) {
        launchNet(
            api.getPhoneCodeAsync(etPhone.text.toString(), pictureCode),
            object : ToastDialogCallback<String>(dialog = dialog("发送中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort(getString(R.string.send_success))
                    CommonUtils.startTimer(tvGetCode, getString(R.string.get_code))
                }
            }
        )
    }

    private fun showPicCodeDialog() {
        val dialog = Dialog(this, R.style.comment_dialog)
        val view = View.inflate(activity, R.layout.dialog_pic_code, null)
        view.minimumWidth = (ScreenUtils.getScreenWidth()*0.8).toInt()

        dialog.setCancelable(true)
        dialog.setContentView(view)

        // Trailing slashes are trimmed from the base URL so that exactly one slash precedes the
        // path; the phone fills the %s.
        ImageLoader.loadCodeImage(view.img_code, String.format(Initial.baseUrl.trimEnd('/') + "/enCode/newverifyCode?phone=%s", etPhone.text.toString()))
        dialog.show()
        // tapping the picture loads a new verification image
        view.img_code.setOnClickListener {
            ImageLoader.loadCodeImage(view.img_code, String.format(Initial.baseUrl.trimEnd('/') + "/enCode/newverifyCode?phone=%s", etPhone.text.toString()))
        }
        // An empty captcha shows a toast and keeps the dialog open; otherwise the request starts
        // and the dialog closes without waiting for the result.
        view.tvLogin.setOnClickListener {
            val pic_code = view.etPicCode.text.toString()
            if (TextUtils.isEmpty(pic_code)) {
                val toast = Toast.makeText(this@ForgotPwdActivity, "请输入图片验证码", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                sendPhoneCode(pic_code)
                dialog.dismiss()
            }
        }

    }

}
