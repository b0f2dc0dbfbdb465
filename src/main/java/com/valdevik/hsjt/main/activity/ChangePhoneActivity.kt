/*
 * Changes the user's phone number in two stages. Getting a code first checks the phone field, then
 * opens a picture-code dialog, and submitting that picture code requests a code for the phone.
 * Confirming sends the current phone, the new phone and the code to the server. On success the new
 * number is saved to the session, and initView reads it from there to prefill the field next time.
 */
package com.valdevik.hsjt.main.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.loadImage
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.core.Initial
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.access
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_change_phone.*
import kotlinx.android.synthetic.main.dialog_pic_code.view.*

import org.jetbrains.anko.toast

class ChangePhoneActivity : BaseActivity() {

    /**
     * Created on first use and reused for every request, and getUserApi only returns it.
     */
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    override fun hasToolbar(): Boolean = true

    override fun getContentView(): Int = R.layout.activity_change_phone

    override fun initView() {
        super.initView()
        setToolbar("修改手机号", true)


        // Later requests send the field's text, not the session value, so any edit the user makes
        // here is what counts.
        etPhone.setText(UserSession.getPhone())
    }

    override fun setListener() {

        tvGetCode.setOnClickListener {
            startGetCode()
        }


        tvConfirm.setOnClickListener {
            verifyAndChangePhone()
        }
    }

    private fun startGetCode() {

        // Unless access yields a value for the phone text, the dialog is never shown.
        etPhone.text.toString().access(getString(R.string.hint_input_phone))?.run {
            showImgCodeDialog()
        }
    }

    private fun verifyAndChangePhone() {

        // The code is checked before the new phone, and if either check yields null no request is
        // sent.
        etCode.text.toString().access(getString(R.string.hint_input_code))?.run {

            etNewPhone.text.toString().access("请输入新手机号") ?: return

            launchNet(getUserApi().updateUserPhoneAsync(
                phone = etPhone.text.toString(),
                newPhone = etNewPhone.text.toString(),
                code = etCode.text.toString()
            ), object : ToastDialogCallback<Any>() {
                override fun onSuccess(result: Any) {
                    ToastUtils.showShort("修改成功")


                    // Saving here keeps the prefill in initView in step with the number the server
                    // just accepted.
                    UserSession.savePhone(etNewPhone.text.toString())
                    finish()
                }
            }, scope)
        }
    }


    private fun sendPhoneCode(picCode: String) {

        launchNet(getUserApi().getPhoneCodeAsync(etPhone.text.toString(), picCode),
            object : ToastDialogCallback<String>(dialog = dialog("发送中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort(getString(R.string.send_success))

                    CommonUtils.startTimer(tvGetCode, getString(R.string.get_code))
                }
            })
    }


    private fun getUserApi(): UserApi = api


    private fun showImgCodeDialog() {
        val picCodeDialog = Dialog(this, R.style.comment_dialog)
        val root = View.inflate(activity, R.layout.dialog_pic_code, null)
        // The dialog is at least 80% of the screen width, for example 864 px on a screen 1080 px
        // wide.
        root.minimumWidth = (ScreenUtils.getScreenWidth() * 0.8).toInt()

        with(picCodeDialog) {
            setCancelable(true)
            setContentView(root)
        }


        with(root) {
            // trimEnd removes trailing slashes from baseUrl so the path joins with a single slash,
            // and the phone is read from the field at the moment the dialog opens.
            loadImage(this.img_code, String.format(Initial.baseUrl.trimEnd('/') + "/enCode/newverifyCode?phone=%s", etPhone.text.toString()))
            picCodeDialog.show()

            // Tapping the picture fetches a fresh verification image
            img_code.setOnClickListener {
                loadImage(this.img_code, String.format(Initial.baseUrl.trimEnd('/') + "/enCode/newverifyCode?phone=%s", etPhone.text.toString()))
            }

            tvLogin.setOnClickListener {
                val picCode = etPicCode.text.toString()
                // An empty entry leaves the dialog open with a prompt, while a non-empty one
                // requests the code and closes the dialog without waiting for the reply.
                if (TextUtils.isEmpty(picCode)) {
                    toast("请输入图片验证码")
                } else {
                    sendPhoneCode(picCode)
                    picCodeDialog.dismiss()
                }
            }
        }
    }
}
