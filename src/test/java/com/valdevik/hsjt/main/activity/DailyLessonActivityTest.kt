/*
 * Opens DailyLessonActivity through BackendTest's screen helper and checks that the player starts
 * on the newest lesson and switches to a past lesson tapped in the list.
 */
package com.valdevik.hsjt.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.adapter.DailyLessonAdapter
import org.junit.*
import org.junit.Assert.*

/** The daily lesson: the newest lesson in the player, past ones below. */
class DailyLessonActivityTest : BackendTest() {
    @Test
    fun newestLessonPlaysAndTappingAPastOnePlaysIt() {
        val screen = screen<DailyLessonActivity>()
        val list = screen.list
        // Reads the title and the player's url together; the url is the lesson's video_url placed
        // between a fixed host and an index.m3u8 path.
        val playing = { listOf(screen.findViewById<TextView>(R.id.tv_time).text, screen.findViewById<StandardGSYVideoPlayer>(R.id.detailPlayer).url) }
        list.rows(7)
        assertEquals(listOf("读懂新时代的历史方位", "http://video-cdn.example/every_v_01/index.m3u8"), playing())
        list.tap(2)
        val lesson = (list.adapter as DailyLessonAdapter).data[2]
        // The tapped row's name and its derived url must both replace the newest lesson's.
        assertEquals(listOf(lesson.every_name, "http://video-cdn.example/${lesson.video_url}/index.m3u8"), playing())
    }
}
