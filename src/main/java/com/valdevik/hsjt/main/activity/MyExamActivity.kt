/*
 * Shows four exam tabs in a ViewPager. There are two ExamListFragment pages created with "0" and
 * "1", a CollectionExamFragment and a CollectionQuestionsFragment. Titles come from the titles
 * list by index, and each page is added to a CommonPagerAdapter before the XTabLayout is bound to
 * the pager. The tabs are then switched to scrollable mode.
 */
package com.valdevik.hsjt.main.activity

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.main.fragment.CollectionExamFragment
import com.valdevik.hsjt.main.fragment.CollectionQuestionsFragment
import com.valdevik.hsjt.main.fragment.ExamListFragment

/**
 * 我的考试
 */
class MyExamActivity : BaseActivity() {

    private val adapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    private val titles = arrayListOf("学习中的试卷", "已完成的试卷", "我收藏的试卷", "我收藏的试题")

    override fun hasToolbar(): Boolean = true

    /**
     * Uses the same activity_teacher_list layout, which has to contain the mViewPager and
     * xTabLayout ids looked up below.
     */
    override fun getContentView(): Int = R.layout.activity_teacher_list

    override fun initView() {
        setToolbar("我的试卷", true)
        findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        // The order of the addData calls sets the tab order and must line up with the titles
        // indexes.
        adapter
            .addData(ExamListFragment.newInstance("0"), titles[0])
            .addData(ExamListFragment.newInstance("1"), titles[1])
            .addData(CollectionExamFragment.newInstance(5), titles[2])
            .addData(CollectionQuestionsFragment(), titles[3])
            .notifyDataSetChanged()
        findViewById<XTabLayout>(R.id.xTabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.mViewPager))
        // Scrollable mode lets the four titles scroll horizontally instead of being squeezed into
        // fixed-width tabs.
        findViewById<XTabLayout>(R.id.xTabLayout).setTabMode(XTabLayout.MODE_SCROLLABLE)
    }
}
