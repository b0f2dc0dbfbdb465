/*
 * Shows the about page under a toolbar, with two views shown or hidden by the session's unit flag
 * and an underlined link to the user agreement.
 */
package com.valdevik.hsjt.main.activity

import android.graphics.Paint
import android.view.View

import com.valdevik.hsjt.R
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.core.base.BaseActivity

import kotlinx.android.synthetic.main.activity_about_us.*

import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity() {


    override fun hasToolbar() = true

    override fun getContentView(): Int = R.layout.activity_about_us

    override fun initView() {
        setToolbar("关于我们", true)

        // A flag of 0 hides both views, and any other value, such as 1, shows them.
        if (UserSession.getUnitFlag()==0){
            layout_zbdw.visibility = View.GONE
            tv_cbdw.visibility = View.GONE
        }else{
            layout_zbdw.visibility = View.VISIBLE
            tv_cbdw.visibility = View.VISIBLE
        }
    }


    override fun setListener() {
        tv_service.setOnClickListener {
            startActivity<UserAgreementActivity>()
        }


        with(tv_service.paint) {
            // Assigning flags replaces every existing paint flag, so anti-aliasing must be
            // switched back on after it.
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
    }
}
