/*
 * Settings screen that shows the app version and opens policy web pages and the user agreement. It
 * explains account deletion in a dialog that cannot be cancelled. Logging out clears the session
 * and returns to the login screen.
 */
package com.valdevik.hsjt.main.activity

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.valdevik.hsjt.R
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.utils.CommonUtils
import com.valdevik.hsjt.main.MainActivity
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
  override fun hasToolbar() = true

  override fun setListener() {
    findViewById<Button>(R.id.bt_log_out).setOnClickListener {
      // The main screen closes and the session is cleared before LoginActivity starts, and this
      // screen then finishes too, so login is left as the only one of these screens.
      ActivityUtils.finishActivity(MainActivity::class.java)
      UserSession.loggedIn = false
      UserSession.token = ""
      startActivity<LoginActivity>()
      finish()
    }
  }

  override fun initView() {
    val title = getString(R.string.setting)
    setToolbar(title, true)
    val view = findViewById<TextView>(R.id.tv_version_number)
    // The label is "v" followed by whatever getVersionCode returns; for example, 12 gives v12.
    view.text = "v" + CommonUtils.getVersionCode(activity)
    findViewById<LinearLayout>(R.id.ll_info).setOnClickListener {
      WebUrlActivity.start(activity,"http://www.studyapp.example/mobile/copyright.html")
    }
    findViewById<LinearLayout>(R.id.ll_change_pwd).setOnClickListener {
      WebUrlActivity.start(activity,"http://www.studyapp.example/mobile/service.html")
    }
    findViewById<LinearLayout>(R.id.ll_change_phone).setOnClickListener {
      WebUrlActivity.start(activity,"http://www.studyapp.example/mobile/about.html")
    }
    findViewById<LinearLayout>(R.id.ll_ysxy).setOnClickListener {
      startActivity<UserAgreementActivity>()
    }
    findViewById<LinearLayout>(R.id.ll_zhuxiao).setOnClickListener {
      // Back and outside touches cannot cancel this dialog, so only its single action closes it,
      // through DismissDialogAction, with no other effect.
      QMUIDialog.MessageDialogBuilder(activity)
          .setCancelable(false)
          .setTitle("温馨提示")
          .setMessage("如果您想更正、删除个人信息或注销用户账号，请通过邮箱support@studyapp.example联系我们，我们将在15个人工作日内处理。")
          .addAction(0,"确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, DismissDialogAction).create().show()
    }
  }

  override fun getContentView() = R.layout.activity_setting

}
