/*
 * Plays daily lesson videos. One tab hosts DailyLessonFragment, and whenever a CourseBean arrives
 * on the bus the activity shows its name, loads its cover and starts its stream in the player that
 * the base class gets from getPlayer.
 */
package com.valdevik.hsjt.main.activity

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CourseBean
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.main.fragment.DailyLessonFragment

import kotlinx.android.synthetic.main.activity_daily_lesson.*

class DailyLessonActivity : VideoDetailBaseActivity<StandardGSYVideoPlayer>() {

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, black_view)
        mViewPager.adapter = pagerAdapter
        pagerAdapter.addData(DailyLessonFragment.newInstance(), "往期回顾")
            .notifyDataSetChanged()

        xTabLayout.setTabMode(0)
        xTabLayout.setupWithViewPager(mViewPager)

        // The subscription is registered under this activity. Each event replaces courseId, title,
        // cover and video, so the newest event wins.
        Bus.bus.ofType(CourseBean::class.java).subscribe {
            courseId = it.course_id
            tv_time.text = it.every_name
            loadCover(it.course_image)
            // The video_url field is only a path segment, formatted into a fixed m3u8 stream
            // address.
            setUpVideo(String.format("http://video-cdn.example/%s/index.m3u8", it.video_url))
        }.registerInBus(this)
    }

    private var courseId: String? = null

    override fun getContentView(): Int = R.layout.activity_daily_lesson

    override fun getPlayer(): StandardGSYVideoPlayer? = detailPlayer

    private val pagerAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
}
