/*
 * Robolectric tests of the exam screen against TestBackend with a signed-in user. take opens an
 * exam from an intent and waits for its pages. page scrolls the horizontal page list to one
 * question and returns its bound view, and dialog returns the latest dialog's window view. The
 * first test answers each question type, jumps through the answer sheet, and submits with one
 * question left. It then checks the score, the review of a wrong answer, and the wrong-answer
 * book. The others check that time running out hands the exam in, and that a slow drag turns one
 * page and the next arrow goes on from it.
 */
package com.valdevik.hsjt.main.activity.exam

import android.content.Intent
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.core.RetrofitClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Taking an exam: each question type on its page, the answer sheet, the timer, submit, the score and the review. */
@RunWith(RobolectricTestRunner::class)
class ExamActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    /**
     * Pages load after setup, so a page count above zero is waited for before any page is read.
     */
    private fun take(intent: Intent) = screen<ExamActivity>(intent).also { exam ->
        waitUntil { exam.pager().adapter!!.itemCount > 0 }
    }

    private fun ExamActivity.pager() = findViewById<RecyclerView>(R.id.mRecyclerView)

    /** Shows question i and returns its page. */
    private fun ExamActivity.page(i: Int): View {
        pager().scrollToPosition(i)
        elapse(50)
        return pager().findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The decor view is returned so texts and taps reach every view in the dialog, not only its
     * content.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun answersOfEachTypeAreGradedReviewedAndWrongOnesKept() {
        val prepare = screen<PrepareExamAntivity>(Intent().putExtra("examId", "E5"))
        waitUntil { prepare.findViewById<TextView>(R.id.tv_exam_name).text == "行政管理综合练习（图文听力）" }
        prepare.findViewById<View>(R.id.bt_start).performClick()
        val exam = take(prepare.started())
        // pages: single E5-Q1 (picture), E5-Q5; multiple E5-Q2, E5-Q6; judge E5-Q3 (recording); fill-in E5-Q4
        exam.page(0).run {
            val title = findViewById<TextView>(R.id.tv_question_title).text as Spanned
            // The picture is shown inside the question title as one ImageSpan.
            assertEquals(1, title.getSpans(0, title.length, ImageSpan::class.java).size)
            tap("应急避难场所")
        }
        exam.page(2).run { listOf("集体讨论决定", "风险评估", "专家论证", "合法性审查", "公众参与").forEach { tap(it) } }
        exam.page(3).tap("行政执法公示")
        exam.page(4).run {
            assertEquals(View.VISIBLE, findViewById<View>(R.id.mPlayerView).visibility)
            tap("错误")
            // Both judgement answers are tapped in turn, so the screen must accept a changed
            // choice.
            tap("正确")
        }
        // The leading space is part of the answer typed in.
        exam.page(5).findViewById<EditText>(R.id.et_input_answer).setText(" 法治")

        exam.findViewById<View>(R.id.ll_dtk).performClick()
        val sheet = dialog().findViewById<RecyclerView>(R.id.recyclerView)
        val spans = (sheet.layoutManager as GridLayoutManager).spanSizeLookup
        // Each type heading spans all 6 columns and each question 1: heading, Q1, Q5, heading, Q2,
        // Q6, heading, Q3, heading, Q4. That makes ten cells for four headings and six questions,
        // in the page order noted above.
        assertEquals(listOf(6, 1, 1, 6, 1, 1, 6, 1, 6, 1), (0 until 10).map { spans.getSpanSize(it) })
        elapse()
        // Cell "2" is the second question in page order, so the pager must land on position 1.
        sheet.tap("2")
        elapse()
        assertEquals(1, (exam.pager().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        exam.findViewById<View>(R.id.ll_commit).performClick()
        assertTrue(dialog().texts().contains("您还剩余1道题未答，确定要交卷吗？"))
        dialog().tap("交卷")
        // The score arrives after the hand-in request returns, so the dialog text is polled for
        // it.
        waitUntil { dialog().texts().contains("本次成绩为：8") }
        dialog().tap("查看答案")
        exam.page(3).run {
            assertEquals(View.VISIBLE, findViewById<View>(R.id.layout_anser_analysis).visibility)
            assertEquals("A,C,D", findViewById<TextView>(R.id.tv_true_answer).text.toString())
            // The chosen answer is shown with the same leading space as " A". Wrong answers are
            // marked against A,C,D.
            assertEquals(" A", findViewById<TextView>(R.id.tv_my_answer).text.toString())
        }
        val book = TestBackend.call(RetrofitClient.getInstance().create(MineApi::class.java)
            .getErrQuestionListAsync(type_code = "", page = 1)).data!!
        // Only E5-Q6 is kept in the wrong-answer book. Unanswered E5-Q5 is not among them.
        assertEquals(listOf("E5-Q6"), book.map { it.question_code })
    }

    @Test
    fun runningOutOfTimeHandsTheExamIn() {
        val exam = take(Intent(RuntimeEnvironment.getApplication(), ExamActivity::class.java)
            .putExtra("examId", "D2").putExtra("type", 0))
        exam.page(0).tap("1921")
        // After nine minutes the timer text begins "00:0", and one more minute runs it out.
        elapse(9 * 60_000)
        assertTrue(exam.findViewById<TextView>(R.id.tv_time).text.startsWith("00:0"))
        elapse(60_000)
        assertEquals("考试时间到，自动交卷", latestToast())
        // The one question answered before time ran out scores 2.
        waitUntil { dialog().texts().contains("本次成绩为：2") }
    }

    @Test
    fun aSlowDragTurnsThePageTheNextArrowGoesOnFrom() {
        val exam = take(Intent(RuntimeEnvironment.getApplication(), ExamActivity::class.java)
            .putExtra("examId", "D2").putExtra("type", 0))
        val pager = exam.pager()
        elapse()
        val width = pager.width.toFloat()
        // a drag of most of the page, held still before the finger lifts: no fling
        listOf(MotionEvent.ACTION_DOWN to 0.9f, MotionEvent.ACTION_MOVE to 0.8f, MotionEvent.ACTION_MOVE to 0.1f, MotionEvent.ACTION_UP to 0.1f)
            .forEachIndexed { i, (action, x) -> pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 1000L, action, x * width, 100f, 0)) }
        // The second passes let the snap settle on the page the drag reached, page 1.
        elapse(1000)
        exam.findViewById<View>(R.id.img_next).performClick()
        elapse(1000)
        // The next arrow moves on from the page the drag left, so 1 becomes 2.
        assertEquals(2, (pager.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
    }
}
