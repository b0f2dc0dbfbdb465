/*
 * Earns points through one video start and one added note via the API, then taps tv_score in
 * MineActivity and builds MyIntegralActivity from the intent that tap queued. The total must read
 * 2, one point per action. Each row is read as tv_title joined to tv_num, so all three ways of
 * earning are checked in order.
 */
package com.valdevik.hsjt.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.main.MineActivity
import com.valdevik.hsjt.row
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "我的积分", opened from "我的": the total and today's points per way of earning them. */
@RunWith(RobolectricTestRunner::class)
class MyIntegralActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun pointsOfTodaysVideoAndNote() {
        TestBackend.call(RetrofitClient.getInstance().create(VideoApi::class.java).startPlayAsync(courseId = "C01"))
        TestBackend.call(RetrofitClient.getInstance().create(MineApi::class.java).addNotesAsync(title = "体会", body = "坚持"))
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<TextView>(R.id.tv_score).performClick()
        // Building the screen from the queued intent checks that MineActivity's tap is what opens
        // it.
        val screen = Robolectric.buildActivity(MyIntegralActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        // The total loads after setup, so the test waits for it. 2 is the one video start plus the
        // one note.
        waitUntil { screen.findViewById<TextView>(R.id.tv_total).text.toString() == "2" }
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        val rows = (0 until list.adapter!!.itemCount).map { i ->
            list.row(i).let { it.findViewById<TextView>(R.id.tv_title).text.toString() + " " + it.findViewById<TextView>(R.id.tv_num).text }
        }
        // The video and the note each show 1 for today and answering shows 0, each over its own
        // limit.
        assertEquals(listOf("观看课程视频 今日获得（1/10）", "完成在线答题 今日获得（0/10）", "撰写学习笔记 今日获得（1/5）"), rows)
    }
}
