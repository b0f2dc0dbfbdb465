/*
 * Hosts the app's main screen. A five-tab bottom bar drives a pager that cannot be swiped.
 * initView starts Bugly, builds the tabs and requests RECEIVE_BOOT_COMPLETED, in that order. A
 * back press is consumed with a toast unless it follows the previous one within 2 seconds. In that
 * case every activity is finished.
 */
package com.valdevik.hsjt.main

import android.Manifest
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.tencent.bugly.Bugly
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.main.activity.ThemeLearningFragment
import com.valdevik.hsjt.main.activity.ZxkFragment
import com.valdevik.hsjt.main.fragment.ExamCenterFragment
import com.valdevik.hsjt.main.fragment.HomeFragment
import com.valdevik.hsjt.main.fragment.LearningProgressFragment
import com.valdevik.hsjt.widget.BottomView
import com.valdevik.hsjt.widget.NoScrollViewPager

class MainActivity : BaseActivity() {

    /**
     * Holds the time in milliseconds of the last back press that showed the toast. Starting at 0
     * makes the first press always show it.
     */
    private var lastBackPressTime: Long =
        0

    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    /**
     * Tabs appear in the order of the addRadioButton calls. setupWithViewPager comes last so that
     * every tab is added before the pager is bound.
     */
    private fun setupBottomNav() {
        findViewById<BottomView>(R.id.mBottomView)
            .addRadioButton(getString(R.string.home), R.mipmap.top_1_1, R.mipmap.top_1, HomeFragment())
            .addRadioButton("专题学习", R.mipmap.top_2_2, R.mipmap.top_2, ThemeLearningFragment())
            .addRadioButton("自习课", R.mipmap.top_5_5, R.mipmap.top_5, ZxkFragment()) {
                // Only the third tab gets this adjustment. A negative 10 dp top margin shifts it
                // upward, and its height is set to 64 dp.
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, -SizeUtils.dp2px(10f), 0, 0)
                params.height = SizeUtils.dp2px(64f)
                it.layoutParams = params

            }
            .addRadioButton("学习自测", R.mipmap.top_3_3, R.mipmap.top_3, ExamCenterFragment())
            .addRadioButton("学习路上", R.mipmap.top_4_4, R.mipmap.top_4, LearningProgressFragment())
            .setupWithViewPager(findViewById<NoScrollViewPager>(R.id.mViewPager), supportFragmentManager)
    }


    private fun requestPermissions() {
        LogUtils.e("开始申请")
        FastPermission.request(this, object : PermissionCallback {
            override fun onGranted() {
            }

            override fun onDenied(deniedList: MutableList<String>?) {

            }
        }, Manifest.permission.RECEIVE_BOOT_COMPLETED)
    }

    override fun initView() {
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", true);
        setupBottomNav()
        requestPermissions()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            val currentTime = System.currentTimeMillis()
            // Example: a press at 10000 ms after the initial 0 differs by 10000, so the toast
            // shows. A press at 11500 ms then differs by 1500 and exits.
            return if (currentTime - lastBackPressTime > 2000) { // 如果两次按下的时间差大于2秒，则重置上次按下的时间
                Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                lastBackPressTime = currentTime
                // Returning true consumes the event, so the activity stays open.
                true
            } else {
                // Finishes every activity in the stack before the default back handling runs.
                ActivityUtils.finishAllActivities()
                super.onKeyDown(keyCode, event)
            }
        }
        // Other keys and non-down back events get the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
