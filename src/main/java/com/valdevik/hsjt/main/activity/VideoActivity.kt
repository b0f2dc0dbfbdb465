/*
 * Plays one course's videos inside a detail screen. It reads the course id, cover and optional
 * play code from the launching intent, fills a tabbed pager with five course fragments, and loads
 * the course details into the header and collection icon. Playback starts only when a
 * CourseCatalogBean arrives on the bus. The activity then stores that item's course_id, asks the
 * API for its video path, builds an m3u8 address and seeks to the position saved under that id,
 * which onDestroy writes back. The collect button toggles collectionStatus through the collect
 * request.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.androidkun.xtablayout.XTabLayout
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.CollectionBean
import com.valdevik.hsjt.bean.CourseCatalogBean
import com.valdevik.hsjt.bean.VideoDetailBean
import com.valdevik.hsjt.bean.VideoPlayBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.fragment.CourseCatalogFragment
import com.valdevik.hsjt.main.fragment.CourseDetailFragment
import com.valdevik.hsjt.main.fragment.RelevantCourseFragment
import com.valdevik.hsjt.main.fragment.RelevantPapersFragment
import com.valdevik.hsjt.main.fragment.TeacherIntroductionFragment
import kotlinx.android.synthetic.main.activity_video.*

/**
 * 视频界面
 */
class VideoActivity : VideoDetailBaseActivity<StandardGSYVideoPlayer>() {
    companion object Launcher {

        /**
         * As an operator, this overload can be called as VideoActivity(context, courseId,
         * videoImg); it puts no "playCode" extra, so playCode reads null.
         */
        operator fun invoke(context: Context, courseId: String, videoImg: String) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("videoImg", videoImg)
            context.startActivity(intent)
        }

        /**
         * This overload is not an operator, so callers must name invoke; parentId goes into the
         * same "courseId" extra, and videoId becomes playCode, which is handed to
         * CourseCatalogFragment.
         */
        fun invoke(context: Context, parentId: String, videoImg: String, videoId: String) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra("courseId", parentId)
            intent.putExtra("videoImg", videoImg)
            intent.putExtra("playCode", videoId)
            context.startActivity(intent)
        }
    }

    // Empty until a catalog item arrives on the bus; while it is empty, play() refuses to start
    // and onDestroy() saves nothing.
    private var catalogCourseId = ""
    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }
    // These lazy extras are read from the intent on first use and may be null when the launcher
    // did not put them.
    private val courseId by lazy { intent.getStringExtra("courseId") }
    private val videoImg by lazy { intent.getStringExtra("videoImg") }
    private val playCode by lazy { intent.getStringExtra("playCode") }
    private val adapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun initData() {
        loadCourseDetail()
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, black_view)
        // A missing or empty course id closes the screen before the pager or bus subscription is
        // set up.
        if (TextUtils.isEmpty(courseId)) {
            finish()
            ToastUtils.showShort("讲座不存在")
            return
        }
        LogUtils.e("讲座ID：$courseId")
        initViewPager()
        loadCover(videoImg)
        // Stays loading until loadCourseDetail's callback switches it to success or error.
        mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
        Bus.observe<CourseCatalogBean>().subscribe {
            // Set before play() because play() rejects an empty catalogCourseId and later uses it as
            // the key for the saved playback position.
            catalogCourseId = it.course_id
            // The event's type is passed through; play() auto-starts only when it equals 1.
            play(it.type)
        }.registerInBus(this)
    }

    /**
     * 保存播放进度
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!TextUtils.isEmpty(catalogCourseId)) {
            // Progress is stored under catalogCourseId, the catalog item's course_id, and is read back
            // in play() through seekOnStart, so each catalog item resumes on its own.
            SPUtils.getInstance().put(catalogCourseId, detailPlayer.gsyVideoManager.currentPosition)
        }
    }

    override fun setListener() {
        img_collect.setOnClickListener {
            // A value of 0 means not collected, so a click asks for collect(1); any other value
            // asks for collect(0).
            if (collectionStatus == 0) {
                collect(1)
            } else {
                collect(0)
            }
        }
    }

    override fun getContentView() = R.layout.activity_video

    private fun initViewPager() {
        mViewPager.adapter = adapter
        // The catalog tab is added first and is the only fragment given playCode; tab titles
        // follow this order.
        adapter.addData(CourseCatalogFragment.create(courseId, playCode), "系列课程")
            .addData(CourseDetailFragment.create(courseId), "课程详情")
            .addData(TeacherIntroductionFragment.newInstance(courseId), "专家简介")
            .addData(RelevantCourseFragment.create(courseId), "相关课程")
            .addData(RelevantPapersFragment.create(courseId), "相关试卷").notifyDataSetChanged()
        // With five tabs, scrollable mode avoids squeezing the titles into the screen width.
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        xTabLayout.setupWithViewPager(mViewPager)
    }

    private fun loadCourseDetail() {
        // This check is separate from initView's because it runs from initData and only shows a
        // toast, without finishing.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showShort("视频不存在")
            return
        }
        launchNet(api.videoDetailAsync(courseId = courseId), object : ToastDialogCallback<VideoDetailBean>() {

            override fun onSuccess(result: VideoDetailBean) {
                tv_title.text = result.course_name
                tv_course_time.text = String.format("主讲专家：%s", result.course_speakname)
                tv_update_time.text = String.format("更新日期：%s", result.update_time)
                if (result.is_collection == 0) {
                    img_collect.setImageResource(R.mipmap.ic_collect_gray)
                } else {
                    img_collect.setImageResource(R.mipmap.ic_collect_red)
                }
                // Copying is_collection here lets the click listener pick the right request from
                // the server's state.
                collectionStatus = result.is_collection
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.error)
            }
        }, scope)
    }

    override fun getPlayer(): StandardGSYVideoPlayer? = detailPlayer

    /**
     * 播放视频
     */
    private fun play(type: Int) {
        if (catalogCourseId.isEmpty()) {
            ToastUtils.showShort("暂无资源")
            return
        }
        launchNet(api.startPlayAsync(courseId = catalogCourseId), object : ToastDialogCallback<VideoPlayBean>() {

            override fun onSuccess(result: VideoPlayBean) {
                LogUtils.e("开始播放")
                setUpVideo(String.format("http://video.host.example/%s/index.m3u8", result.video_url))
                // For type 1 the start button is clicked in code to auto-play; other types wait
                // for the user.
                if (type == 1) {
                    detailPlayer.startButton.performClick()
                }
                detailPlayer.seekOnStart = SPUtils.getInstance().getLong(catalogCourseId)
            }
        }, scope)
    }

    // Holds 0 for not collected and 1 for collected, mirroring is_collection, and is updated only
    // after a successful request.
    private var collectionStatus: Int = 0

    /**
     * 收藏或取消收藏
     */
    private fun collect(status: Int) {
        // Only courseId is sent, so both directions use the same call; status only decides how the
        // icon, field and toast are updated, while a "加载中" dialog shows during the request.
        launchNet(api.collectAsync(courseId = courseId), object : ToastDialogCallback<CollectionBean>(dialog = dialog("加载中")) {

            override fun onSuccess(result: CollectionBean) {
                if (status == 1) {
                    collectionStatus = 1
                    img_collect.setImageResource(R.mipmap.ic_collect_red)
                    ToastUtils.showShort("收藏成功")
                } else {
                    collectionStatus = 0
                    img_collect.setImageResource(R.mipmap.ic_collect_gray)
                    ToastUtils.showShort("取消成功")
                }
            }
        }, scope)
    }
}
