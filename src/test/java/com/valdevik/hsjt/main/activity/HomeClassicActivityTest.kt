/*
 * Walks the subject screens from HomeClassicActivity down to courses, search and exam papers on
 * the BackendTest server. In picker mode each screen stores the chosen type code in UserSession
 * and finishes. A refreshed course list keeps its size, and a failed pull-to-refresh ends in an
 * error view whose retry loads again. opens follows into the activity a screen just started.
 */
package com.valdevik.hsjt.main.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.core.widget.ViewStatusManager.ViewStatus
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity
import com.valdevik.hsjt.main.adapter.*
import org.junit.*
import org.junit.Assert.*
import org.robolectric.RuntimeEnvironment

/** The subjects and the course and exam lists they lead to. */
class HomeClassicActivityTest : BackendTest() {
    private fun intent(screen: Class<*>) = Intent(RuntimeEnvironment.getApplication(), screen)

    @Test
    fun subjectsOpenTheirCoursesSearchAndExams() {
        val subjects = screen<HomeClassicActivity>()
        val list = subjects.list
        list.rows(3)
        // A refresh must not add rows: the list still holds exactly the three subjects.
        subjects.pull()
        assertEquals(listOf("党的创新理论", "党史党建", "公共管理"), (list.adapter as HomeClassicAdapter).data.map { it.firstSubject })

        list.tap(1)
        val courses = subjects.opens<ClassicListActivity>()
        val courseRows = courses.list
        courseRows.rows(7) // the search entry and six courses
        // Row 1 is the first course, because row 0 is the search entry.
        courseRows.tap(1)
        assertEquals("C07", courses.started(VideoActivity::class.java).getStringExtra("courseId"))
        courseRows.row(0).findViewById<View>(R.id.ll_search).performClick()
        val search = courses.started(SearchActivity::class.java)
        // The search entry carries courseSearch and the subject's typeCode B.
        assertEquals(listOf("courseSearch", "B"), listOf(search.getStringExtra("type"), search.getStringExtra("typeCode")))

        // exam mode, as a subject row of it opens the next level
        val exams = screen<ClassicListActivity>(intent(ClassicListActivity::class.java)
            .putExtra("typeCode", "B").putExtra("title", "党史党建").putExtra("type", "examSearch"))
        val examRows = exams.list
        examRows.rows(3)
        // In exam mode a subject row opens another ClassicListActivity for that subject, titled
        // with its name.
        examRows.tap(1)
        val subject = exams.opens<ClassicListActivity>()
        assertEquals("中共党史", subject.findViewById<TextView>(R.id.toolbar_title).text)
        val papers = subject.list
        papers.rows(2)
        papers.tap(1)
        // Row 1 of the subject's two papers is E3.
        assertEquals("E3", subject.started(PrepareExamAntivity::class.java).getStringExtra("examId"))
    }

    @Test
    fun pickersKeepTheChosenSubjectAndCourseListRefreshesWithoutRepeats() {
        // With type exam the screen acts as a picker: choosing a subject stores its code and
        // finishes.
        val picker = screen<HomeClassicActivity>(intent(HomeClassicActivity::class.java).putExtra("type", "exam"))
        assertEquals("选择科目", picker.findViewById<TextView>(R.id.toolbar_title).text)
        val subjects = picker.list
        subjects.rows(3)
        // Row 2 is the third subject, whose code is C.
        subjects.tap(2)
        assertEquals("C", UserSession.getTypeCode())
        assertTrue(picker.isFinishing)

        val types = screen<TypeListActivity>()
        types.list.rows(3)
        // TypeListActivity stores the code of its row 0, A, the same way.
        types.list.tap(0)
        assertEquals("A", UserSession.getTypeCode())
        assertTrue(types.isFinishing)

        val more = screen<CourseListActivity>(intent(CourseListActivity::class.java).putExtra("typeCode", "C"))
        val courses = more.list
        courses.rows(6)
        // The refresh reloads the first page instead of appending to it, so six rows stay six.
        more.pull()
        assertEquals(6, courses.adapter!!.itemCount)
        courses.tap(0)
        // C13 is the first course of subject C.
        assertEquals("C13", more.started(VideoActivity::class.java).getStringExtra("courseId"))
    }

    @Test
    fun aFailedRefreshEndsInTheErrorViewWhoseTapLoadsAgain() {
        val subjects = screen<HomeClassicActivity>()
        subjects.list.rows(3)
        elapse(600)
        val restart = TestBackend.outage()
        subjects.pull()
        val status = subjects.findViewById<ViewStatusManager>(R.id.mViewStatusManager)
        // The failed refresh switches to the error view at once, with no wait.
        assertEquals(ViewStatus.error, status.status)
        restart()
        TestBackend.signIn() // the new stand-in knows no one
        status.retry()
        // With the server back and a user signed in again, retry loads the three subjects.
        waitUntil { elapse(); status.status == ViewStatus.success }
        assertEquals(3, subjects.list.adapter!!.itemCount)
    }
}
