/*
 * Signs a user in and stores the returned session data before it opens the main screen. initView
 * shows or hides two layout views depending on the app type stored in UserSession. setListener
 * sends the three button clicks to onClick, which either opens registration or password recovery
 * or starts login. login checks both inputs with access, then calls loginAsync through launchNet
 * while a loading dialog is shown. On success it copies the user fields into UserSession, opens
 * MainActivity and finishes.
 */
package com.valdevik.hsjt.main.activity

import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.bean.UserBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.access
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.MainActivity

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    override fun initView() {
        // App type 0 hides both views, and any other value shows them.
        if (UserSession.getAppType() == 0) {
            layout_zbdw.setVisibility(View.GONE)
            tv_cbdw.setVisibility(View.GONE)
        } else {
            layout_zbdw.setVisibility(View.VISIBLE)
            tv_cbdw.setVisibility(View.VISIBLE)
        }
    }

    override fun onClick(v: View) {
        // The base class handles the click first; only then is it routed by view id.
        super.onClick(v)
        when (v.id) {
            R.id.tvLogin -> login()
            R.id.tvRegister -> {
                startActivity(Intent(this, RegisterActivity::class.java))
            }
            R.id.tvForgotPwd -> {
                startActivity(Intent(this, ForgotPwdActivity::class.java))
            }
        }
    }

    override fun setListener() {
        tvRegister.setOnClickListener(this)
        tvForgotPwd.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
    }

    override fun getContentView() = R.layout.activity_login

    private fun login() {
        // access() yields null when the input is missing, so the login stops there
        etAccount.text.toString()
                .access(getString(R.string.hint_input_account)) ?: return
        // The account is checked before the password, and the first null return ends login, so the
        // password is not checked if the account fails.
        etPwd.text.toString()
                .access(getString(R.string.hint_input_pwd)) ?: return
        // The field text is read again here rather than taken from the values that access
        // returned.
        launchNet(this, api.loginAsync(etAccount.text.toString(), etPwd.text.toString()),
                object : ToastDialogCallback<UserBean>(dialog = dialog(getString(R.string.dialog_login_loading))) {
                    override fun onSuccess(result: UserBean) {
                        ToastUtils.showShort(getString(R.string.tips_login_success))
                        UserSession.setToken(result.token)
                        UserSession.setAccount(result.account)
                        UserSession.setPhone(result.phone)
                        UserSession.setCollegeName(result.collegename)
                        // The logged-in flag is set last, after token, account, phone and college
                        // name are stored.
                        UserSession.setLoggedIn(true)

                        startActivity<MainActivity>()
                        // Finishing removes the login screen from the back stack, so pressing back
                        // in MainActivity does not return here.
                        finish()
                    }
                })
    }
}
