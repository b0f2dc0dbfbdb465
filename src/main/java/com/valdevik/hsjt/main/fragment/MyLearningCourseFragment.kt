/*
 * Hosts three course tabs in a ViewPager backed by a CommonPagerAdapter on the child fragment
 * manager, using the activity_teacher_list layout. initView attaches the adapter, fills it and
 * then binds the XTabLayout, so the tabs take their labels from the pager titles.
 */
package com.valdevik.hsjt.main.fragment

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.base.CommonPagerAdapter

class MyLearningCourseFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.activity_teacher_list

    private val mAdapter by lazy {
        CommonPagerAdapter(childFragmentManager)
    }

    private val titles = arrayListOf("学习中的课程", "已学完的课程", "我收藏的课程")

    override fun initView() {
        requireView().findViewById<ViewPager>(R.id.mViewPager).apply {
            adapter = mAdapter
        }
        // Type "0" and type "1" give two MyCourseFragment lists, matched by index to the first two
        // titles. The third tab is the collection list.
        mAdapter.addData(MyCourseFragment.newInstance("0"), titles[0])
            .addData(MyCourseFragment.newInstance("1"), titles[1])
            .addData(CollectionCourseFragment(), titles[2])
            .notifyDataSetChanged()
        requireView().findViewById<XTabLayout>(R.id.xTabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.mViewPager))
    }
}
