/*
 * Decides how the app starts. On a first launch, detected by an empty stored "first" flag, it
 * shows a privacy-agreement dialog; confirming stores the flag and enters the app, and cancelling
 * closes the screen. Entering the app runs setup, starts a config request whose result fills two
 * UserSession flags, and plays a 2-second fade-in. When the fade ends, it opens the login or main
 * screen depending on whether a token is stored.
 */
package com.valdevik.hsjt.main.activity

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SpanUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.valdevik.hsjt.AppContext
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ConfigBean
import com.valdevik.hsjt.core.Initial
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.MainActivity

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    private val homeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    override fun initView() {
        val sp = getSharedPreferences("first", Context.MODE_PRIVATE)
        // A missing key reads as the empty default, so any non-empty stored value skips the
        // dialog.
        val isFirst = sp.getString("first", "")
        if (TextUtils.isEmpty(isFirst)) {
            //第一次启动APP
            showAgreementDialog()
        } else {
            enterApp()
        }
    }

    /**
     * 显示用户协议
     */
    private fun showAgreementDialog() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = Dialog(this, R.style.comment_dialog)
        val view = inflater.inflate(R.layout.dialog_agreement, null)
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val tv_content = view.findViewById<TextView>(R.id.content)
        val tv_cancel = view.findViewById<TextView>(R.id.cancel_btn)
        val tv_confirm = view.findViewById<TextView>(R.id.confirm_btn)
        // Cancelling closes the screen without storing the flag, so the dialog appears again on
        // the next launch.
        tv_cancel.setOnClickListener { finish() }
        // The flag is written with apply (an asynchronous save) before entering, so later launches
        // skip the dialog.
        tv_confirm.setOnClickListener {
            dialog.dismiss()
            val sp = getSharedPreferences("first", Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putString("first", "1")
            edit.apply()
            enterApp()
        }
        // Tapping anywhere on the text opens the full agreement screen.
        tv_content.setOnClickListener {
            startActivity<UserAgreementActivity>()
        }

        // Builds the message with the agreement title in red within the sentence.
        SpanUtils.with(tv_content)
            .append("\t\t亲爱的用户：\n\n\t\t感谢您的使用！我们非常重视您的个人信息和隐私安全。为了更好地保障您的个人权益，请您充分阅读并理解")
            .append("《用户隐私协议》").setForegroundColor(ContextCompat.getColor(this, R.color.text_red))
            .append("，同意并全部接受全部条款后开始使用我们的产品和服务。")
            .create()

        // Back and outside taps cannot dismiss it, so the user must either confirm or cancel.
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Setup runs before the config request is started.
     */
    fun enterApp() {
        //初始化
        Initial.init(AppContext.context, "https://www.backend.example")
        //设置播放器
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(8)
        //拉取登录相关信息
        loadConfig()

        // Routing waits only for the 2000 ms animation, not for the config request, so the
        // UserSession flags may still be unset when the next screen opens.
        YoYo.with(Techniques.FadeIn)
            .duration(2000)
            .onEnd(object : YoYo.AnimatorCallback {
                override fun call(animator: Animator) {
                    // An empty token means no stored login, so the login screen opens and
                    // isLoggedIn is set to false.
                    if (TextUtils.isEmpty(UserSession.token)) {
                        UserSession.isLoggedIn = false
                        startActivity(Intent(activity, LoginActivity::class.java))
                    } else {
                        UserSession.isLoggedIn = true
                        startActivity(Intent(activity, MainActivity::class.java))
                    }
                    // Closes the splash so Back from the next screen does not return to it.
                    finish()
                }
            })
            .playOn(findViewById(R.id.iv_splash))
    }

    override fun getContentView(): Int {
        return R.layout.activity_splash
    }

    private fun loadConfig() {
        launchNet(getApi().getIsOpenListAsync(), ConfigCallback(), scope)
    }

    private fun getApi(): HomeApi = homeApi

    /**
     * Copies the two feature switches from the config response into UserSession; nothing else
     * happens on success.
     */
    class ConfigCallback : ToastDialogCallback<ConfigBean>() {
        override fun onSuccess(result: ConfigBean) {
            UserSession.isOpenDangxiao = result.isopendangxiao
            UserSession.isOpenRegist = result.isopenregist
        }
    }
}
