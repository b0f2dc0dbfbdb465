/*
 * Robolectric tests of the topic study tab of the main screen, run against TestBackend with a
 * signed-in user. The test selects the tab from the bottom bar and waits for four topics. It taps
 * the first topic and expects the topic screen with type "1". It then builds that screen from the
 * recorded intent, checks its title and course ids, and expects a course tap to open the video
 * screen with that course's id.
 */
package com.valdevik.hsjt.main.activity

import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.tap
import com.valdevik.hsjt.main.MainActivity
import com.valdevik.hsjt.main.adapter.CourseListAdapter
import com.valdevik.hsjt.main.adapter.ThemeLearningAdapter
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The topic study tab: its topics, and a topic's page with the topic's courses. */
@RunWith(RobolectricTestRunner::class)
class ThemeLearningFragmentTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun topicTabListsTopicsAndATopicOpensItsCourses() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 1 of the bottom bar is the button that brings up the topic tab.
        main.findViewById<RadioGroup>(R.id.mBottomView).getChildAt(1).performClick()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ThemeLearningFragment>().single()
        val topics = tab.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = topics.adapter as ThemeLearningAdapter
        waitUntil { adapter.data.size == 4 }
        shadowOf(main).clearNextStartedActivities()
        topics.tap(1) // the first topic, under the header image
        val toTheme = shadowOf(main).nextStartedActivity
        assertEquals(ThemeActivity::class.java.name, toTheme.component!!.className)
        assertEquals("1", toTheme.getStringExtra("type"))

        val theme = Robolectric.buildActivity(ThemeActivity::class.java, toTheme).setup().get()
        assertEquals("深入学习贯彻新思想专题", theme.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val courses = theme.findViewById<RecyclerView>(R.id.mRecyclerView)
        val courseAdapter = courses.adapter as CourseListAdapter
        waitUntil { courseAdapter.data.isNotEmpty() }
        // The expected ids are a fixed list in a fixed order, so a change in sorting fails here.
        assertEquals(listOf("C01", "C02", "C03", "C04", "C14"), courseAdapter.data.map { it.course_id })
        // As on the topic list, row 0 sits before the data, so position 1 is data[0], course C01.
        courses.tap(1)
        val toVideo = shadowOf(theme).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, toVideo.component!!.className)
        assertEquals("C01", toVideo.getStringExtra("courseId"))
    }
}
