/*
 * Builds a wrong-question record by submitting answers through TestBackend, then checks
 * ErrorQuestionActivity, ErrorExamActivity and ErrorExamNumActivity on it. The record test filters
 * by subject from the header popup, collects a question, opens its answer and deletes it. The
 * compose test checks the counts per paper and per type, how the subject filter and rb_zt change
 * the total, and that composing opens ExamActivity. The last test covers an empty record. Most
 * waits call elapse inside waitUntil, so posted UI work keeps running while the test polls for a
 * server reply.
 */
package com.valdevik.hsjt.main.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.*
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.core.widget.ViewStatusManager.ViewStatus
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.main.adapter.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The wrong-question book: the record with its filters and actions, and exams composed from it. */
@RunWith(RobolectricTestRunner::class)
class ErrorQuestionActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    /** Opens the filter popup from the screen's header and picks item. */
    private fun filter(screen: Activity, item: String) {
        // The popup is opened by tapping the view that shows its label, then read from the latest
        // popup Robolectric recorded.
        screen.window.decorView.tap("筛选")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // Items arrive from the server after the popup opens, so the loop polls until the wanted
        // one is present before tapping it.
        waitUntil { elapse(); popup.texts().contains(item) }
        popup.tap(item)
    }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.mRecyclerView)

    private fun Activity.row(i: Int): View {
        // Lets the list lay out first, since findViewHolderForAdapterPosition returns null for a
        // row not yet bound.
        elapse()
        return list().findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun recordFiltersBySubjectCollectsShowsTheAnswerAndDeletes() {
        // All three answered questions appear in the record below, so each of these answers is a
        // wrong one.
        TestBackend.submit("E1", "E1-Q1" to "A")
        TestBackend.submit("E3", "E3-Q1" to "C", "E3-Q3" to "B")
        val book = screen<ErrorQuestionActivity>(Intent().putExtra("type", "1"))
        val rows = book.list().adapter as ErrorQuestionAdapter
        // The record is newest first: the E3 submission comes after E1, and within it E3-Q3 comes
        // before E3-Q1.
        waitUntil { elapse(); rows.data.map { it.question_code } == listOf("E3-Q3", "E3-Q1", "E1-Q1") }
        filter(book, "党的创新理论")
        // The subject filter leaves only E1-Q1.
        waitUntil { elapse(); rows.data.map { it.question_code } == listOf("E1-Q1") }
        book.row(0).tap("收藏")
        waitUntil { latestToast() == "收藏成功" }
        book.row(0).tap("查看答案")
        val answer = screen<QuestionDetailActivity>(book.started())
        // The answer screen shows the correct option alongside the submitted A.
        waitUntil { answer.findViewById<TextView>(R.id.tv_true_answer).text == "正确答案：B" }
        assertEquals("我的答案：A", answer.findViewById<TextView>(R.id.tv_my_answer).text.toString())
        book.row(0).tap("删除")
        // Deleting the only remaining row empties the list.
        waitUntil { rows.data.isEmpty() }
    }

    @Test
    fun composingCountsTheTotalOfEachFilterAndOpensTheExam() {
        TestBackend.submit("E1", "E1-Q1" to "A", "E1-Q3" to "B")
        TestBackend.submit("E3", "E3-Q1" to "C")
        val papers = screen<ErrorExamActivity>().list().adapter as ErrorExamAdapter
        // Each paper is listed with its number of wrong questions: one from E3 and two from E1.
        waitUntil { papers.data.map { it.e_name to it.num } == listOf("中共党史同步自测" to 1, "新时代思想概论同步自测（一）" to 2) }

        val compose = screen<ErrorExamNumActivity>()
        val total = compose.findViewById<TextView>(R.id.tv_error_num)
        val list = compose.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = list.adapter as ErrorExamNumAdapter
        // The total, 3, is the sum over question types: two single-choice and one true-false.
        waitUntil { total.text == "3" && rows.data.map { it.e_name to it.num } == listOf("单选" to 2, "判断" to 1) }
        filter(compose, "党史党建")
        // Only one wrong question belongs to this subject.
        waitUntil { total.text == "1" }
        // Starting the screen with typeCode B gives the same total of 1 without using the popup.
        val started = screen<ErrorExamNumActivity>(Intent(RuntimeEnvironment.getApplication(), ErrorExamNumActivity::class.java).putExtra("typeCode", "B"))
        waitUntil { started.findViewById<TextView>(R.id.tv_error_num).text == "1" }
        compose.findViewById<View>(R.id.rb_zt).performClick()
        filter(compose, "乡村振兴")
        // After rb_zt and a subject with no wrong questions, the total is 0 and the list is empty.
        waitUntil { total.text == "0" && rows.data.isEmpty() }
        filter(compose, "全部")
        // Back on all subjects, the total returns to 3 and both type rows are laid out, so their
        // holders exist for entering counts.
        waitUntil { elapse(); total.text == "3" && list.childCount == 2 }
        (0..1).forEach { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<EditText>(R.id.et_num).setText("1") }
        // One question of each type is requested, so the exam has a single-choice and a true-false
        // section.
        compose.findViewById<View>(R.id.bt_start).performClick()
        val exam = screen<ExamActivity>(compose.started())
        assertEquals(listOf("单项选择题", "判断题"), (exam.list().adapter as ExamAdapter).data.map { it.cname })
        // The collect control is hidden in an exam composed from the record.
        assertEquals(View.GONE, exam.findViewById<View>(R.id.ll_collect).visibility)
    }

    @Test
    fun anEmptyBookShowsEmptyEndsItsRefreshAndComposesNothing() {
        val book = screen<ErrorQuestionActivity>()
        val status = book.findViewById<ViewStatusManager>(R.id.mViewStatusManager)
        // With nothing submitted, the first load ends on the empty status.
        waitUntil { elapse(); status.status == ViewStatus.empty }
        val refresh = book.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        refresh.autoRefresh()
        // A pull-to-refresh on an empty record must end its refresh and stay on empty.
        waitUntil { elapse(); !refresh.isRefreshing }
        assertEquals(ViewStatus.empty, status.status)

        val compose = screen<ErrorExamNumActivity>()
        settle()
        // With a total of 0 and no count entered, start opens no exam and shows a toast asking for
        // the number of questions.
        compose.findViewById<View>(R.id.bt_start).performClick()
        assertEquals("0", compose.findViewById<TextView>(R.id.tv_error_num).text.toString())
        assertEquals("请输入题目数量", latestToast())
    }
}
