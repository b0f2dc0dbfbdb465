/*
 * Checks three record screens after papers are submitted and collected through TestBackend and
 * ExamApi. Results analysis lists only E1, and its detail shows counts, a chart summary and a link
 * into ExamActivity. The exam calendar lists six events and must end its refresh. MyExamActivity's
 * three pager tabs each list their own papers.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.*
import com.valdevik.hsjt.api.ExamApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.main.adapter.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user's records: results analysis, the exam calendar and my exams. */
@RunWith(RobolectricTestRunner::class)
class ResultsAnalysisActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun resultsListedWithCountsChartAndReview() {
        // D1 is submitted as well but must not be listed; only E1's result appears.
        TestBackend.submit("D1", "D1-Q1" to "A")
        TestBackend.submit("E1", "E1-Q1" to "B", "E1-Q3" to "B")
        val results = screen<ResultsAnalysisActivity>()
        val list = results.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Both the adapter data and the attached child count must match, so the row to click
        // exists as a view.
        waitUntil { elapse(); (list.adapter as ResultsAnalysisAdapter).data.map { it.examId } == listOf("E1") && list.childCount == 1 }
        list.getChildAt(0).performClick()
        val detail = screen<ResultsAnalysisDetailActivity>(results.started())
        // E1 has six questions: one answered right and one wrong, which leaves four unanswered.
        assertEquals(listOf("1", "1", "6"), listOf(R.id.tv_true_count, R.id.tv_error_count, R.id.tv_all_count)
            .map { detail.findViewById<TextView>(it).text.toString() })
        // pieChart is read as a TextView, and its text must end with the same three counts as
        // labels.
        assertTrue(detail.findViewById<TextView>(R.id.pieChart).text.endsWith("[正确 1, 错误 1, 未答 4]"))
        detail.findViewById<View>(R.id.bt_to_view).performClick()
        assertEquals("E1", screen<ExamActivity>(detail.started()).intent.getStringExtra("examId"))
    }

    @Test
    fun calendarListsTheEventsAndItsRefreshEnds() {
        val calendar = screen<ExamCalendarActivity>()
        val events = calendar.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as ExamCalendarAdapter
        // The first event must be the named one with its date range, not just any of the six.
        waitUntil { events.data.size == 6 && events.data[0].run { exam_name == "党的创新理论专题轮训报名" && exam_date == "2026-12-15 至 2026-12-25" } }
        val refresh = calendar.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        refresh.autoRefresh()
        // After the refresh ends there must still be exactly six events, so a reload replaces the
        // list rather than adding to it.
        waitUntil { elapse(); !refresh.isRefreshing && events.data.size == 6 }
    }

    @Test
    fun myExamTabsListPapersInProgressFinishedAndCollectedSelfTests() {
        TestBackend.submit("D1", "D1-Q1" to "A")
        TestBackend.submit("E2", "E2-Q1" to "B", "E2-Q2" to "ABCD", "E2-Q3" to "B", "E2-Q4" to "政治", "E2-Q5" to "职能科学")
        val api = RetrofitClient.getInstance().create(ExamApi::class.java)
        // Both E1 and Z1 are collected, yet only E1 is expected on the collected tab.
        listOf("E1", "Z1").forEach { TestBackend.call(api.addCollectAsync(examId = it)) }
        val pager = screen<MyExamActivity>().findViewById<ViewPager>(R.id.mViewPager)
        // Reads the exam ids from a tab's list. The page view is null until the pager builds it;
        // that gives an empty list and keeps the wait going.
        fun shown(tab: Int): List<String> = when (val rows = (pager.adapter as CommonPagerAdapter).getItem(tab).view
            ?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter) {
            is ExamListAdapter -> rows.data.map { it.exam_id }
            is CollectionExamAdapter -> rows.data.map { it.exam_id }
            else -> emptyList()
        }
        // Tabs are visited in order: D1 for papers in progress, E2 for finished ones, E1 for
        // collected ones.
        listOf(listOf("D1"), listOf("E2"), listOf("E1")).forEachIndexed { tab, papers ->
            pager.currentItem = tab
            waitUntil { elapse(); shown(tab) == papers }
        }
    }
}
