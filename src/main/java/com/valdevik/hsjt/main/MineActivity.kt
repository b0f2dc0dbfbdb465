/*
 * Serves as the account screen. Each row either opens its page directly or goes through startPage,
 * which sends the user to the login screen while logged out. onResume calls loadUserInfo only when
 * a session exists, so the name and account are read again each time the screen returns to the
 * front, for example after editing details on InfoActivity. loadUserInfo fetches the profile
 * through the shared Retrofit client, then takes the name from the response and the account from
 * the local session.
 */
package com.valdevik.hsjt.main

import android.content.Intent

import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.validOrDefault
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.bean.InfoBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.activity.AboutActivity
import com.valdevik.hsjt.main.activity.ChangePhoneActivity
import com.valdevik.hsjt.main.activity.ChangePwdActivity
import com.valdevik.hsjt.main.activity.FeedbackActivity
import com.valdevik.hsjt.main.activity.InfoActivity
import com.valdevik.hsjt.main.activity.LoginActivity
import com.valdevik.hsjt.main.activity.MyIntegralActivity
import com.valdevik.hsjt.main.activity.SettingActivity
import com.valdevik.hsjt.main.activity.WebUrlActivity

import kotlinx.android.synthetic.main.activity_mine.*

import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {

    override fun initView() {
        StatusBarUtil.setPadding(activity, rl_title)
    }

    override fun setListener() {
        tv_change_info.setOnClickListener {
            startPage(true, InfoActivity::class.java)
        }
        tv_change_pwd.setOnClickListener {
            startPage(true, ChangePwdActivity::class.java)
        }
        tv_change_phone.setOnClickListener {
            startPage(true, ChangePhoneActivity::class.java)
        }
        tv_feedback.setOnClickListener {
            startPage(true, FeedbackActivity::class.java)
        }
        tv_about_us.setOnClickListener {
            startPage(false, AboutActivity::class.java)
        }
        // The help page here and the points page below open directly, without the login check that
        // startPage applies.
        tv_use_help.setOnClickListener {
            WebUrlActivity.start(activity, "http://www.app-host.example/mobile/help.html")
        }
        tv_setting.setOnClickListener {
            startPage(true, SettingActivity::class.java)
        }
        tv_score.setOnClickListener {
            startActivity<MyIntegralActivity>()
        }
        imgClose.setOnClickListener {
            finish()
        }
    }

    override fun getContentView(): Int = R.layout.activity_mine

    override fun onResume() {
        super.onResume()

        // While logged out no request is made, so the name and account labels keep whatever text
        // they already hold.
        if (UserSession.isLogin()) {
            loadUserInfo()
        }
    }

    // Pages that need a signed-in user open the login screen instead while logged out
    private fun startPage(needsLogin: Boolean, cls: Class<*>) {
        // With needsLogin false the page opens regardless of session state, so the about page stays
        // reachable while logged out.
        if (needsLogin && !UserSession.isLogin()) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            startActivity(Intent(activity, cls))
        }
    }

    private fun loadUserInfo() {
        // The request runs in this activity's scope, and only onSuccess is overridden, so any
        // other outcome is left to ToastDialogCallback's own handling.
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).selectUserInfoAsync(),
            object : ToastDialogCallback<InfoBean>() {
                override fun onSuccess(result: InfoBean) {
                    // A null or empty username is shown as the placeholder text rather than the
                    // word "null" or nothing.
                    tv_name.text = String.format("姓名：%s", result.username.validOrDefault("未填写"))
                    // The account shown comes from the stored session rather than from the
                    // InfoBean response.
                    tv_account.text = String.format("账号：%s", UserSession.getAccount())
                }
            }, scope)
    }
}
