/*
 * Shows three lecture tabs in a ViewPager. Two of them are MyCourseFragment pages created with "0"
 * and "1", and the third is a CollectionCourseFragment. The pages and their titles are added to a
 * CommonPagerAdapter, and the XTabLayout is bound to the pager afterwards.
 */
package com.valdevik.hsjt.main.activity

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.main.fragment.CollectionCourseFragment
import com.valdevik.hsjt.main.fragment.MyCourseFragment

class MyCourseActivity : BaseActivity() {

    private val adapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    private val titles = arrayListOf("学习中的讲座", "已完成的讲座", "我收藏的讲座")

    override fun hasToolbar(): Boolean = true

    /**
     * Shares the activity_teacher_list layout, which must provide the mViewPager and xTabLayout
     * ids used in initView.
     */
    override fun getContentView(): Int = R.layout.activity_teacher_list

    override fun initView() {
        setToolbar("我的讲座", true)
        findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        // All pages are added and notifyDataSetChanged is called before the tab layout is attached
        // below, so the adapter is complete at setup.
        adapter
            .addData(MyCourseFragment.newInstance("0"), titles[0])
            .addData(MyCourseFragment.newInstance("1"), titles[1])
            .addData(CollectionCourseFragment(), titles[2])
            .notifyDataSetChanged()
        findViewById<XTabLayout>(R.id.xTabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.mViewPager))
    }

}
