/*
 * Runs the sign-up screen. initView shows or hides the tips and organizer views from UserSession
 * flags, and setListener sends clicks on four views to onClick. Getting a phone code takes two
 * steps: the phone field is checked, then a dialog shows a picture code for that phone. The phone
 * code is requested only once the picture code is entered, and on success a timer runs on
 * tvGetCode. submitRegister checks the agreement box, every field and the password rules before
 * posting the registration, and closes the screen on success.
 */
package com.valdevik.hsjt.main.activity

import android.app.Dialog
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.bean.RegisterBean
import com.valdevik.hsjt.core.Initial
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.access
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity

class RegisterActivity : BaseActivity() {


    override fun getContentView(): Int = R.layout.activity_register

    /**
     * Created on first use from RetrofitClient.getInstance(), so no API object exists until a
     * request is made.
     */
    private val api: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }

    override fun initView() {
        if (UserSession.tipsFlag() == 0) {
            tv_tips.visibility = View.GONE
        } else {
            tv_tips.visibility = View.VISIBLE
        }

        // One flag drives both organizer views, so layout_zbdw and tv_cbdw are always shown or
        // hidden together; any nonzero value shows them.
        if (UserSession.organizerFlag() == 0) {
            layout_zbdw.visibility = View.GONE
            tv_cbdw.visibility = View.GONE
        } else {
            layout_zbdw.visibility = View.VISIBLE
            tv_cbdw.visibility = View.VISIBLE
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.imgClose -> {
                finish()
            }
            R.id.tvGetCode -> {
                validatePhoneAndShowDialog()
            }
            R.id.btRegister -> {
                submitRegister()
            }
            R.id.tv_service -> {
                startActivity<UserAgreementActivity>()
            }
        }
    }

    override fun setListener() {
        imgClose.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
        btRegister.setOnClickListener(this)
        tv_service.setOnClickListener(this)
        // Assigning flags replaces every paint flag with underline alone, which is why
        // anti-aliasing is switched back on in the next line.
        tv_service.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_service.paint.isAntiAlias = true
    }

    //验证手机号
    private fun validatePhoneAndShowDialog() {
        // If access gives null for the phone text, the method returns and no dialog opens.
        etPhone.text.toString().access(getString(R.string.hint_input_phone))
                ?: return
        showPicCodeDialog()
    }

    //提交注册
    private fun submitRegister() {
        // The agreement box is tested before any field, so an unticked box stops registration even
        // when the form is complete.
        if (!cb_agree.isChecked) {
            ToastUtils.showShort("请先同意用户协议")
            return
        }
        // Fields are checked in screen order, and the first one for which access gives null ends
        // the method.
        etAccount.text.toString().access(getString(R.string.hint_input_account))
                ?: return
        etPhone.text.toString().access(getString(R.string.hint_input_phone))
                ?: return
        etCode.text.toString().access(getString(R.string.hint_input_code))
                ?: return
        etPwd.text.toString().access(getString(R.string.hint_input_pwd)) ?: return
        etPwd2.text.toString().access(getString(R.string.hint_confirm_password))
                ?: return
        // Only the first password is length-checked, and the equality test then holds the
        // confirmation to the same rule. For example, "12345" fails here, while "123456" with
        // "123457" fails the next test.
        if (etPwd.text.toString().length < 6) {
            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
            return
        }
        if (etPwd.text.toString() != etPwd2.text.toString()) {
            ToastUtils.showShort(getString(R.string.tips_two_pwd_diff))
            return
        }
        // All four values are read from the fields again at send time, and finish is called only
        // from onSuccess.
        launchNet(api.registerAsync(etAccount.text.toString(),etPhone.text.toString(),etCode.text.toString(),etPwd.text.toString()),
                object : ToastDialogCallback<RegisterBean.Data>(dialog = dialog(getString(R.string.dialog_register_loading))) {
            override fun onSuccess(result: RegisterBean.Data) {
                ToastUtils.showShort(getString(R.string.register_success))
                finish()
            }
        })
    }


    private fun showPicCodeDialog() {
        val picDialog = Dialog(this, R.style.comment_dialog)
        val dialogView = View.inflate(getActivity(), R.layout.dialog_pic_code, null)
        // The dialog asks for at least 80% of the screen width, for example 864 px on a 1080 px
        // screen.
        dialogView.minimumWidth = (ScreenUtils.getScreenWidth() * 0.8).toInt()

        picDialog.setCancelable(true)
        picDialog.setContentView(dialogView)
        val img_code = dialogView.findViewById<ImageView>(R.id.img_code)
        // The URL is Initial.baseUrl without trailing slashes plus the path, with the current
        // phone text as the phone parameter. Tapping the image loads it again.
        ImageLoader.loadCodeImage(
                img_code,
                String.format(Initial.baseUrl.trimEnd('/') + "/enCode/newverifyCode?phone=%s",etPhone.text.toString())
        )
        picDialog.show()
        img_code.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ImageLoader.loadCodeImage(
                        img_code,
                        String.format(Initial.baseUrl.trimEnd('/') + "/enCode/newverifyCode?phone=%s",etPhone.text.toString())
                )
            }
        })

        val tv_login = dialogView.findViewById<Button>(R.id.tvLogin)
        tv_login.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val verifiNum = dialogView.findViewById<EditText>(R.id.etPicCode).text.toString()
                        // An empty picture code leaves the dialog open with a toast. Otherwise the
                        // request starts and the dialog closes without waiting for the reply.
                        if (TextUtils.isEmpty(verifiNum)) {
                            val toast = Toast.makeText(this@RegisterActivity, "请输入图片验证码", Toast.LENGTH_SHORT)
                            toast.show()
                            return
                        }
                        requestPhoneCode(verifiNum)

                        picDialog.dismiss()
                    }

                })

    }

    private fun requestPhoneCode(picCode: String) {
        // The phone is read from etPhone again here, so edits made while the dialog was open are
        // what gets sent.
        launchNet(api.getPhoneCodeAsync(etPhone.text.toString(), picCode),
                object : ToastDialogCallback<String>(dialog = dialog("发送中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort(getString(R.string.send_success))
                CommonUtils.startTimer(tvGetCode, getString(R.string.get_code))
            }

        })

    }


}
