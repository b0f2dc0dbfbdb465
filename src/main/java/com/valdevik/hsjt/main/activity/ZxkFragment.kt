/*
 * Hosts two child pages, VideoFragment and CourseXlFragment, in a ViewPager linked to a hidden tab
 * strip. The fragment listens for page changes on that pager. Each time a page is selected, it
 * sends a PauseVideoEvent on the bus: true for the first page and false for the other.
 */
package com.valdevik.hsjt.main.activity

import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.eightbitlab.rxbus.Bus
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.event.PauseVideoEvent
import com.valdevik.hsjt.main.fragment.CourseXlFragment
import com.valdevik.hsjt.main.fragment.VideoFragment

class ZxkFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    private val mAdapter by lazy { CommonPagerAdapter(childFragmentManager) }

    /**
     * Both titles are blank, and their order must follow the order the pages are added in
     * initView.
     */
    private val titles = arrayListOf("", "")

    override fun initView() {
        // The adapter is attached first; notifyDataSetChanged after both addData calls makes the
        // pager pick up the two pages.
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        mAdapter.addData(VideoFragment(), titles[0])
            .addData(CourseXlFragment(), titles[1])
            .notifyDataSetChanged()
        // setupWithViewPager builds tabs from the pager's adapter, so it runs after the pages are
        // added.
        requireView().findViewById<XTabLayout>(R.id.xTabLayout).setupWithViewPager(requireView().findViewById(R.id.mViewPager))
        requireView().findViewById<XTabLayout>(R.id.xTabLayout).isVisible = false
        requireView().findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_list
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Position 0 is the VideoFragment page, added first, so selecting it sends true; position 1
     * sends false.
     */
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            Bus.send(PauseVideoEvent(true))
        } else {
            Bus.send(PauseVideoEvent(false))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
