package com.valdevik.hsjt.main.fragment

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.CollectionBean
import com.valdevik.hsjt.bean.CourseXlEventBean
import com.valdevik.hsjt.bean.ZxkVideoBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.event.PauseVideoEvent
import kotlinx.android.synthetic.main.fragment_video.*

/**
 * The first page of the 自习课 tab: one study video at a time. "Next" reports how long the
 * current one was watched and fetches the next; each video loaded also has the course list page
 * load its course.
 */
class VideoFragment : BaseFragment() {

    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }

    // The video on screen, null before the first one arrives.
    private var current: ZxkVideoBean.Item? = null

    // The page of the next video to fetch, one video per page.
    private var page = 1

    override fun getLayoutId() = R.layout.fragment_video

    override fun initData() {
        // Nothing has been watched yet, so the first request reports 0 seconds and an empty course
        // id.
        loadVideo(0)
    }

    override fun setListener() {
        // Integer division drops the fraction, so a position of 65400 ms reports 65 seconds.
        tv_next.setOnClickListener {
            // The position is in milliseconds; the time reported is in whole seconds.
            loadVideo((detailPlayer.gsyVideoManager.currentPosition / 1000).toInt())
        }
        tv_like.setOnClickListener { like() }
        // ZxkFragment sends true when this page is shown and false when the course list is.
        Bus.observe<PauseVideoEvent>().subscribe {
            if (it.playOrPause) detailPlayer.onVideoResume() else detailPlayer.onVideoPause()
        }.registerInBus(this)
    }

    /**
     * Fetches the video of the current page; time is how long the video on screen was watched.
     */
    private fun loadVideo(time: Int) {
        launchNet(api.studyVideos(page = page, time = time, course_id = current?.course_id ?: ""), object : ToastDialogCallback<ZxkVideoBean>() {
            override fun onSuccess(result: ZxkVideoBean) {
                // On an empty list the page is not advanced and the video on screen stays, so the
                // next tap asks for the same page again.
                if (result.list.isEmpty()) {
                    ToastUtils.showShort("没有更多视频了")
                    return
                }
                page++
                val item = result.list[0]
                current = item
                tv_title.text = item.course_name
                detailPlayer.setUp(item.video_url, true, item.course_name)
                Bus.send(CourseXlEventBean(item.course_id))
            }
        }, scope)
    }

    private fun like() {
        // Before the first video arrives there is nothing to like, so the tap does nothing.
        val item = current ?: return
        launchNet(api.likeAsync(course_id = item.course_id), object : ToastDialogCallback<CollectionBean>() {
            override fun onSuccess(result: CollectionBean) {
                ToastUtils.showShort("点赞成功")
            }
        }, scope)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen only pauses playback. The player is not released until the view is
        // destroyed.
        detailPlayer.onVideoPause()
    }

    override fun onDestroyView() {
        // This runs before super.onDestroyView, while the view and so detailPlayer can still be
        // found.
        detailPlayer.release()
        super.onDestroyView()
    }
}
