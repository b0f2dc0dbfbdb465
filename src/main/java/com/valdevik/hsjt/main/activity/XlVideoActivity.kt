/*
 * Lists every video of the course in the bean extra and plays one in the inherited player. It
 * first plays the video at the position extra, then any row that is tapped. play shows the video's
 * name, hands its URL to the base through setUpVideo and starts it at once. The base pauses,
 * resumes and releases the player along with the screen.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ZxkVideoBean
import com.valdevik.hsjt.main.adapter.CourseXlAdapter
import kotlinx.android.synthetic.main.activity_xl_video.*

/**
 * Plays the videos of a training course: the one tapped first, then any other picked from the
 * list below the player.
 */
class XlVideoActivity : VideoDetailBaseActivity<StandardGSYVideoPlayer>() {

    companion object Launcher {
        fun start(context: Context, bean: ZxkVideoBean, position: Int) {
            context.startActivity(Intent(context, XlVideoActivity::class.java)
                .putExtra("bean", bean)
                .putExtra("position", position))
        }
    }

    // The extra is required: a missing or wrongly typed bean throws on first use, which is in
    // initView.
    private val bean by lazy { intent.getSerializableExtra("bean") as ZxkVideoBean }
    private val adapter = CourseXlAdapter()

    override fun getContentView() = R.layout.activity_xl_video

    override fun getPlayer(): StandardGSYVideoPlayer? = detailPlayer

    override fun initView() {
        tv_course.text = bean.title
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        adapter.setList(bean.list)
        adapter.setOnItemClickListener { _, _, position -> play(position) }
        // The position defaults to 0, the first video, and must lie within bean.list, since play
        // indexes it directly.
        play(intent.getIntExtra("position", 0))
    }

    private fun play(position: Int) {
        val item = bean.list[position]
        tv_title.text = item.course_name
        setUpVideo(item.video_url)
        // Unlike setUpVideo alone, which only sets the source, this starts playback at once on
        // every pick.
        detailPlayer.startPlayLogic()
    }
}
