/*
 * Lecturer list screen: a pager holds one TeacherListFragment, built for the first entry of
 * titles, and the tab strip is hidden because that single page has an empty title.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.main.fragment.TeacherListFragment

class TeacherListActivity : BaseActivity() {
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    /**
     * Only titles[0] is read below. The other three entries are not used in this class.
     */
    private val titles = arrayListOf("中央党校(国家行政学院)",
                "地方党校(行政学院)",
                "国内专家学者",
                "国外专家学者")


    override fun getContentView() = R.layout.activity_teacher_list

    override fun initView() {
        setToolbar("名师讲堂", true)
        // Hidden because the pager has just one page, titled with an empty string. The setup calls
        // below still attach it to the pager.
        findViewById<XTabLayout>(R.id.xTabLayout).visibility = View.GONE
        findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        mAdapter
                .addData(TeacherListFragment.newInstance(titles[0]), "")
                .notifyDataSetChanged()
        findViewById<XTabLayout>(R.id.xTabLayout).setupWithViewPager(findViewById(R.id.mViewPager))
        findViewById<XTabLayout>(R.id.xTabLayout).tabMode = XTabLayout.MODE_SCROLLABLE

    }

    override fun hasToolbar()= true
}
