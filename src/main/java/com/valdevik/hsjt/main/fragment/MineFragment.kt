/*
 * Builds the personal page: it pads the title bar for the status bar, wires four menu entries to
 * activities or the app market, and refetches the user's info on each resume when UserSession
 * reports a login. Entries opened through startPage with ifLogin set send a logged-out user to
 * LoginActivity instead of the chosen page. The fetched name and the account held in UserSession
 * fill the two header text views.
 */
package com.valdevik.hsjt.main.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.bean.InfoBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.activity.AboutActivity
import com.valdevik.hsjt.main.activity.FeedbackActivity
import com.valdevik.hsjt.main.activity.LoginActivity
import com.valdevik.hsjt.main.activity.SettingActivity
import com.valdevik.hsjt.validOrDefault

class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        StatusBarUtil.setPadding(mContext, requireView().findViewById<LinearLayout>(R.id.rl_title))
    }

    override fun onResume() {
        // This runs on every return to the fragment, so the header picks up a login or name change
        // made on another page. While logged out nothing is loaded, and the name and account views
        // keep whatever text they last had.
        super.onResume()
        if (UserSession.isLogin) {
            loadUserInfo()
        }
    }


    override fun setListener() {
        requireView().findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            startPage(true, FeedbackActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.tv_about_us).setOnClickListener {
            startPage(false,AboutActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.tv_setting).setOnClickListener {
            startPage(true,SettingActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.tv_to_score).setOnClickListener {
            jumpToMarket()
        }
    }

    /**
     * ifLogin marks pages that need a session. With ifLogin true and no login, LoginActivity opens
     * and clz is not started. Feedback and settings pass true, and about passes false.
     */
    private fun startPage(ifLogin: Boolean, clz: Class<out Activity>) {
        if (ifLogin && !UserSession.isLogin) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            startActivity(Intent(mContext, clz))
        }
    }

    private fun jumpToMarket() {
        try {
            val uri: Uri = Uri.parse("market://details?id=" + mContext.applicationContext.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("找不到对应的应用市场")
        }
    }

    private fun loadUserInfo() {
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).selectUserInfoAsync(),
            object : ToastDialogCallback<InfoBean>() {
                override fun onSuccess(result: InfoBean) {
                    // validOrDefault supplies the fallback text when username does not qualify.
                    // The account line comes from the local session, not from this response.
                    requireView().findViewById<TextView>(R.id.tv_name).text =
                        String.format("姓名：%s", result.username.validOrDefault("未填写"))
                    requireView().findViewById<TextView>(R.id.tv_account).text =
                        String.format("账号：%s", UserSession.account)
                }
            }, scope)
    }
}
