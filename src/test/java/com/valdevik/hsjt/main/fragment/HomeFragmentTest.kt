/*
 * Checks the home tab of MainActivity, with backend setup inherited from BackendTest. It waits
 * until the adapter holds nine sections in a fixed type order and the header banner holds four
 * pages. It confirms that a pull to refresh leaves the same sections. It then clicks header tiles,
 * banner pages, items of the nested lists and a course row, checking each activity started and the
 * extras it received.
 */
package com.valdevik.hsjt.main.fragment

import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.MainActivity
import com.valdevik.hsjt.main.MineActivity
import com.valdevik.hsjt.main.activity.*
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.main.adapter.HomeAdapter
import com.youth.banner.Banner
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Shadows.shadowOf

/** The home tab: its sections from the stand-in, pull to refresh, and where each entry leads. */
class HomeFragmentTest : BackendTest() {
    @Test
    fun homeLoadsRefreshesAndOpensEachEntry() {
        val main = screen<MainActivity>()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val list = home.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as HomeAdapter
        val head = adapter.headerLayout!!
        // Later positions follow this list: adapter item n sits at list row n+1 because the header
        // takes row 0.
        val sections = listOf(1, 3, 4, 2, 2, 2, 2, 2, 2) // new courses, teachers, themes, six courses
        waitUntil { adapter.data.map { it.type } == sections && head.findViewById<Banner<*, *>>(R.id.banner).realCount == 4 }
        val refresh = home.requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        refresh.autoRefresh()
        // In SmartRefreshLayout, autoRefresh sets the refreshing flag and calls the listener, so
        // this wait ends only once the fragment calls finishRefresh after its reload.
        waitUntil { !refresh.isRefreshing }
        assertEquals(sections, adapter.data.map { it.type })
        // Drains every intent started so far, so the started() checks below see only the
        // activities opened by the clicks that follow.
        while (shadowOf(main).nextStartedActivity != null) Unit // the permission request at start

        // The tiles live in the adapter's headerLayout, not in a list row, and each tile's first
        // child is read as a TextView.
        val label = { tile: Int -> (head.findViewById<ViewGroup>(tile).getChildAt(0) as TextView).text }
        assertEquals(listOf("名师讲堂", "我的"), listOf(label(R.id.ll_results_analysis), label(R.id.ll_classification)))
        mapOf(R.id.ll_mryk to DailyLessonActivity::class.java, R.id.ll_xxsk to LearningLibraryActivity::class.java,
            R.id.ll_hszg to RedPavilionActivity::class.java, R.id.ll_dsjt to HistoryTodayActivity::class.java,
            R.id.ll_mryl to ExamActivity::class.java, R.id.ll_my_course to MyCourseActivity::class.java,
            R.id.ll_results_analysis to TeacherListActivity::class.java, R.id.ll_study_plan to StudyPlanActivity::class.java,
            R.id.ll_classification to MineActivity::class.java, R.id.ll_data_retrieval to DataRetrievalActivity::class.java,
            R.id.theme_1 to ThemeActivity::class.java, R.id.theme_2 to PartysHistoryActivity::class.java
        ).forEach { (tile, target) ->
            head.findViewById<View>(tile).performClick()
            val extras = main.started(target).extras
            // Only ll_mryl is checked for an extra: it must pass examId D3 to ExamActivity. The
            // other tiles are checked only for the activity they start.
            if (tile == R.id.ll_mryl) assertEquals("D3", extras!!.getString("examId"))
        }
        // banners by is_skip: a theme, all courses, party history, a web page
        listOf(ThemeActivity::class.java, ClassicListActivity::class.java, PartysHistoryActivity::class.java,
            WebUrlActivity::class.java).forEachIndexed { i, target ->
            home.OnBannerClick(null, i)
            main.started(target)
        }

        // inner(n) is the nested RecyclerView with id rv in list row n. For example, inner(1)
        // belongs to data[0], the new-course section, and inner(3) belongs to data[2], the themes.
        val inner = { position: Int -> list.row(position).findViewById<RecyclerView>(R.id.rv) }
        val opened = { target: Class<out android.app.Activity>, key: String -> main.started(target).getStringExtra(key) }
        inner(1).tap(0)
        assertEquals(adapter.data[0].homeNewList!![0].course_id, opened(VideoActivity::class.java, "courseId"))
        inner(2).tap(1)
        assertEquals("L02", opened(TeacherDetailActivity::class.java, "speakerCode"))
        // Row 2 of the themes list is themesList[2]; its cardView1 must open the first course of
        // that theme, and its ll_more must pass type "3".
        inner(3).row(2).findViewById<View>(R.id.cardView1).performClick()
        assertEquals(adapter.data[2].themesList!![2].list[0].course_id, opened(VideoActivity::class.java, "courseId"))
        inner(3).row(2).findViewById<View>(R.id.ll_more).performClick()
        assertEquals("3", opened(ThemeActivity::class.java, "type"))
        // The unused card slot is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, inner(3).row(3).findViewById<View>(R.id.cardView4).visibility) // three courses
        // List row 5 is data[4], the second single-course section, because of the header offset.
        list.tap(5)
        assertEquals(adapter.data[4].homeCourse!!.course_id, opened(VideoActivity::class.java, "courseId"))
    }
}
