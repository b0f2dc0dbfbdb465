/*
 * Shows a plan's title and body text, which the caller passes as "title" and "content" string
 * extras. The back icon closes the screen.
 */
package com.valdevik.hsjt.main.activity

import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_plan_detail.*

/**
 * 活动安排详情
 */
class PlanDetailActivity : BaseActivity() {

    // A missing extra becomes an empty string; the value is lazy, so it is read on first use in
    // initView.
    private val title by lazy { intent.getStringExtra("title") ?: "" }

    private val content by lazy { intent.getStringExtra("content") ?: "" }

    override fun initView() {
        // Pads the root view below the status bar.
        StatusBarUtil.setPaddingSmart(this, root)
        tv_title.text = title
        tv_content.text = content
    }

    override fun getContentView(): Int = R.layout.activity_plan_detail

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
    }

    companion object {

    }
}
