/*
 * Checks the "我的讲座" screen against courses set up through VideoApi before it opens: C01 started on
 * one of three episodes, C04 on its only episode, and C02 collected. The two MyCourseFragment
 * lists must show C01 and C04, in that order, and tapping a row must start a screen carrying the
 * course id. The collected tab is reached by paging the ViewPager to index 2.
 */
package com.valdevik.hsjt.main.activity

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.main.adapter.CollectionCourseAdapter
import com.valdevik.hsjt.main.adapter.CourseListAdapter
import com.valdevik.hsjt.main.fragment.CollectionCourseFragment
import com.valdevik.hsjt.main.fragment.MyCourseFragment
import com.valdevik.hsjt.tap
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** "我的讲座": the courses being watched, those watched to the end, and the collected ones. */
@RunWith(RobolectricTestRunner::class)
class MyCourseActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun watchedFinishedAndCollectedCoursesOpenTheirVideo() {
        val video = RetrofitClient.getInstance().create(VideoApi::class.java)
        TestBackend.call(video.startPlayAsync(courseId = "C01")) // one of three episodes
        TestBackend.call(video.startPlayAsync(courseId = "C04")) // its only episode
        TestBackend.call(video.collectAsync(courseId = "C02"))
        val screen = Robolectric.buildActivity(MyCourseActivity::class.java).setup().get()
        // The order of the fragments in the manager decides which list is which; the assertion
        // below expects C01 in the first and C04 in the second.
        val lists = screen.supportFragmentManager.fragments.filterIsInstance<MyCourseFragment>()
            .map { it.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as CourseListAdapter }
        // Both adapters fill asynchronously, so every list must be non-empty before the ids are
        // compared.
        waitUntil { lists.all { it.data.isNotEmpty() } }
        assertEquals(listOf(listOf("C01"), listOf("C04")), lists.map { l -> l.data.map { it.course_id } })
        lists[0].recyclerView.tap(0)
        // nextStartedActivity removes the start it returns, so it must be read before the next tap
        // queues another.
        assertEquals("C01", shadowOf(screen).nextStartedActivity.getStringExtra("courseId"))

        screen.findViewById<ViewPager>(R.id.mViewPager).currentItem = 2
        // Idling the main looper for 100 ms lets the pager build the third page before it is
        // looked up. single() fails if there is no CollectionCourseFragment, or more than one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val collected = screen.supportFragmentManager.fragments.filterIsInstance<CollectionCourseFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as CollectionCourseAdapter
        waitUntil { collected.data.isNotEmpty() }
        collected.recyclerView.tap(0)
        val toVideo = shadowOf(screen).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, toVideo.component!!.className)
        assertEquals("C02", toVideo.getStringExtra("courseId"))
        // videoImg must carry the course_image of the collected row that was tapped.
        assertEquals(collected.data[0].course_image, toVideo.getStringExtra("videoImg"))
    }
}
