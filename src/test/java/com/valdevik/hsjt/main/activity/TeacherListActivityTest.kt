/*
 * Robolectric test of the teacher screens, built on BackendTest. It opens the teacher list and
 * taps the first teacher. It then waits for the header fields and the profile fragment's texts. It
 * turns the pager to the courses page and expects the first course to open the video screen with
 * its course id.
 */
package com.valdevik.hsjt.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.fragment.*
import org.junit.*
import org.junit.Assert.*

/** The teachers: the list, a teacher's header, profile and courses. */
class TeacherListActivityTest : BackendTest() {
    @Test
    fun aTeacherShowsProfileAndCourses() {
        val screen = screen<TeacherListActivity>()
        val list = screen.list
        list.rows(6)
        list.tap(0)

        val teacher = screen.opens<TeacherDetailActivity>()
        // single() throws unless exactly one profile fragment is attached, so a duplicate page
        // would fail here.
        val info = teacher.supportFragmentManager.fragments.filterIsInstance<TeacherInfoFragment>().single().requireView()
        // The lambda reads the four views anew on every poll. This matters because the header and
        // the profile fill in after their loads return.
        val texts = { listOf<TextView>(teacher.findViewById(R.id.tv_name), teacher.findViewById(R.id.tv_desc),
            info.findViewById(R.id.tv_yjly), info.findViewById(R.id.tv_yjcg)).map { it.text.toString() } }
        waitUntil { texts() == listOf("张明远", "职务职称：教授", "中共党史", "《百年党史十二讲》") }

        // The courses fragment is looked up only after the pager is on page 1.
        teacher.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        val courses = teacher.supportFragmentManager.fragments.filterIsInstance<TeacherCourseFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        courses.rows(3)
        courses.tap(0)
        assertEquals("C07", teacher.started(VideoActivity::class.java).getStringExtra("courseId"))
    }
}
