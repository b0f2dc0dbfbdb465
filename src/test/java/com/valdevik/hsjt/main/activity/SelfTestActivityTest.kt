/*
 * Covers the exam lists of DailyPracticeActivity, SelfTestActivity and ZclxActivity. List contents
 * are read as exam ids from ExamListAdapter. The banner picks the course type, and
 * swipeToFirstType moves it away and back to the first type. The tests load more pages before
 * changing the type or year, then expect only the new selection's first page.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.*
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.main.adapter.ExamListAdapter
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The exam lists of the tab: daily practice, and self-test and synchronised self-test by course type (a new
 * type or year filter lists from its first page, also after more pages were loaded).
 */
@RunWith(RobolectricTestRunner::class)
class SelfTestActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    private fun RecyclerView.ids() = (adapter as ExamListAdapter).data.map { it.exam_id }

    /** Swipes to the third type (公共管理, without self-tests), then over the second to the first. */
    private fun swipeToFirstType(banner: Banner<*, *>) {
        banner.setCurrentItem(3)
        banner.setCurrentItem(1)
    }

    private fun loadMore(refresh: SmartRefreshLayout) {
        refresh.autoLoadMore()
        // Waits for loading to stop, so the next type or filter change starts only after this page
        // has arrived.
        waitUntil { elapse(); !refresh.isLoading }
    }

    @Test
    fun dailyPracticeOfTodayOpensItsExamAndPastOnesAreListed() {
        val daily = screen<DailyPracticeActivity>()
        val names = listOf("每日一练（12月12日）", "每日一练（12月11日）", "每日一练（12月10日）")
        waitUntil { elapse(); daily.window.decorView.texts().containsAll(names) }
        daily.findViewById<View>(R.id.layout).performClick()
        // Today's layout must open D3 with type 0.
        daily.started().run {
            assertEquals("D3", getStringExtra("examId"))
            assertEquals(0, getIntExtra("type", -1))
        }
        // Tapping the third name opens D1.
        daily.window.decorView.tap(names[2])
        assertEquals("D1", daily.started().getStringExtra("examId"))
    }

    @Test
    fun selfTestSwipeShowsThatTypesExamsFromTheFirstPage() {
        val self = screen<SelfTestActivity>()
        val exams = self.findViewById<RecyclerView>(R.id.mRecyclerView)
        val banner = self.findViewById<Banner<*, *>>(R.id.banner1)
        // The type shown first lists only E3. After a load-more and the swipe, the first type must
        // show E2 and E1 from its first page.
        waitUntil { elapse(); exams.ids() == listOf("E3") }
        assertEquals(3, banner.realCount)
        loadMore(self.findViewById(R.id.mSmartRefreshLayout))
        swipeToFirstType(banner)
        waitUntil { elapse(); exams.ids() == listOf("E2", "E1") }
    }

    @Test
    fun syncSelfTestTypeAndYearFilterListFromTheFirstPage() {
        // The open-list config is fetched through HomeApi and stored in UserSession before
        // ZclxActivity is created.
        UserSession.setConfig(TestBackend.call(RetrofitClient.getInstance().create(HomeApi::class.java).getIsOpenListAsync()).data!!)
        val zclx = screen<ZclxActivity>()
        val exams = zclx.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { elapse(); exams.ids() == listOf("E3") }
        swipeToFirstType(zclx.findViewById(R.id.banner1))
        waitUntil { elapse(); exams.ids() == listOf("E2", "E1") }
        loadMore(zclx.findViewById(R.id.mSmartRefreshLayout))
        zclx.findViewById<View>(R.id.ll_filte).performClick()
        // Picking this year range in the popup narrows the first type's list to E2 alone.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.tap("2024年-2025年")
        waitUntil { elapse(); exams.ids() == listOf("E2") }
    }
}
