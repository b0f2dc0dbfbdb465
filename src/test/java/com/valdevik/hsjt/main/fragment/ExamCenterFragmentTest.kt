/*
 * Drives the exam centre tab of MainActivity against TestBackend with a signed-in user. It
 * switches to the fourth bottom tab and waits for the hot-exam list and the entries. It then
 * clicks each entry and checks which activity was started, and finally opens a hot exam. setUp
 * starts the backend before signing in, and tearDown stops it after every test.
 */
package com.valdevik.hsjt.main.fragment

import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.MainActivity
import com.valdevik.hsjt.main.activity.*
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The exam centre tab: banner, hot exams and the entries, each opening its screen. */
@RunWith(RobolectricTestRunner::class)
class ExamCenterFragmentTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun tabShowsBannerAndHotExamsAndEachEntryOpensItsScreen() {
        val main = screen<MainActivity>()
        // getChildAt(3) picks the fourth radio button by position, so reordering the bottom bar's
        // children changes which tab opens.
        main.findViewById<RadioGroup>(R.id.mBottomView).getChildAt(3).performClick()
        elapse()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ExamCenterFragment>().single().requireView()
        val hot = tab.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The hot list and the entry views fill in later, so the loop keeps advancing time with
        // elapse until eight hot exams are bound and ll_ctjl exists.
        waitUntil { elapse(); hot.adapter!!.itemCount == 8 && tab.findViewById<View>(R.id.ll_ctjl) != null }
        assertEquals(3, tab.findViewById<Banner<*, *>>(R.id.banner).realCount)
        mapOf(R.id.ll_ctjl to ErrorQuestionActivity::class, R.id.ll_ctzj to ErrorExamNumActivity::class,
            R.id.ll_zxlx to MyExamActivity::class, R.id.ll_sjzj to RandomExamActivity::class,
            R.id.ll_zclx to ZclxActivity::class, R.id.ll_ztjs to ZtjsActivity::class,
            R.id.ll_mryl to DailyPracticeActivity::class, R.id.tv_exam_calendar to ExamCalendarActivity::class
        ).forEach { (entry, opens) ->
            tab.findViewById<View>(entry).performClick()
            // main.started() is read right after each click, which pairs every entry with the
            // activity that click opened.
            assertEquals(opens.java.name, main.started().component!!.className)
        }
        // Position 1 may not be laid out yet; scrolling and then calling elapse gives it a view
        // holder before the click.
        hot.scrollToPosition(1)
        elapse()
        hot.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The second hot exam is expected to carry examId Z1 into PrepareExamAntivity.
        assertEquals("Z1", screen<PrepareExamAntivity>(main.started()).intent.getStringExtra("examId"))
    }
}
