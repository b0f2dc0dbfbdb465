/*
 * Robolectric tests of the two screens that let a signed-in user build an exam, each run against
 * TestBackend. Small helpers read a label, pick an item from the dialog a row opens, and set text
 * fields directly. questionTypes opens the exam an intent names and returns each question's type
 * name once they load. history taps the history button and returns exam names as listed. The
 * special-practice test draws two judgement exams and expects them newest first. The random test
 * sets counts for two question types and expects that exact mix in that order.
 */
package com.valdevik.hsjt.main.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.main.adapter.CreatHistoryAdapter
import com.valdevik.hsjt.main.adapter.ExamAdapter
import com.valdevik.hsjt.main.adapter.RandomExamNumAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Exams the user draws: special practice of one question type, and the random exam by counts per type. */
@RunWith(RobolectricTestRunner::class)
class SpecialPracticeActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicking the row opens a picker dialog, and the item is then tapped by its text inside that
     * latest dialog's decor view.
     */
    private fun Activity.choose(id: Int, item: String) {
        findViewById<View>(id).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.tap(item)
    }

    /**
     * setText writes each field directly without focus or key events, so only the text the screen
     * later reads is set.
     */
    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    /** The question types of the exam that intent opens. */
    private fun questionTypes(intent: Intent): List<String?> {
        // The cast fails unless the exam screen's list uses ExamAdapter. The wait covers questions
        // that load after the screen is set up.
        val questions = screen<ExamActivity>(intent).findViewById<RecyclerView>(R.id.mRecyclerView).adapter as ExamAdapter
        waitUntil { questions.data.isNotEmpty() }
        return questions.data.map { it.cname }
    }

    /** The exam names in the history that the history button of drawer opens. */
    private fun history(drawer: Activity): List<String> {
        drawer.findViewById<View>(R.id.iv_history).performClick()
        val made = screen<CreatHistoryActivity>(drawer.started()).findViewById<RecyclerView>(R.id.mRecyclerView).adapter as CreatHistoryAdapter
        waitUntil { made.data.isNotEmpty() }
        return made.data.map { it.examName }
    }

    @Test
    fun specialPracticeDrawsTheChosenTypeAndHistoryListsNewestFirst() {
        val special = screen<SpecialPracticeActivity>()
        // The default exam type appears only after its data loads, so the test waits for it before
        // changing anything.
        waitUntil { special.text(R.id.tv_exam_type) == "单项选择题" }
        special.choose(R.id.ll_subjects, "党史党建")
        // settle() lets work started by the subject choice run before the exam type is picked.
        settle()
        special.choose(R.id.ll_exam_type, "判断题")
        for (name in listOf("党史判断一", "党史判断二")) {
            // Each pass asks for 2 questions, so each exam drawn must hold exactly two judgement
            // questions.
            special.type(R.id.et_exam_name to name, R.id.et_exam_num to "2", R.id.et_exam_time to "15")
            special.findViewById<View>(R.id.bt_start).performClick()
            assertEquals(listOf("判断题", "判断题"), questionTypes(special.started()))
        }
        // The second exam made is listed first.
        assertEquals(listOf("党史判断二", "党史判断一"), history(special))
    }

    @Test
    fun randomExamDrawsTheCountsPerTypeAndOpens() {
        val random = screen<RandomExamActivity>()
        // As on the special screen, the default subject is waited for so the later choice is not
        // overwritten by the load.
        waitUntil { random.text(R.id.tv_subjects) == "党的创新理论" }
        random.choose(R.id.ll_subjects, "公共管理")
        // No count is typed here: counts per type are set on the next screen.
        random.type(R.id.et_exam_name to "公共管理随机卷", R.id.et_exam_time to "20")
        random.findViewById<View>(R.id.bt_start).performClick()
        val counts = screen<RandomExamNumActivity>(random.started())
        val list = counts.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = list.adapter as RandomExamNumAdapter
        // Five rows are expected, one per question type, before any is looked up by
        // subjectTypeEname.
        waitUntil { rows.data.size == 5 }
        mapOf("单选" to "2", "判断" to "1").forEach { (type, count) ->
            val row = rows.data.indexOfFirst { it.subjectTypeEname == type }
            // Rows off screen have no view holder, so the list is scrolled and the clock advanced
            // until the row is bound. Without this, findViewHolderForAdapterPosition would return
            // null and `!!` would throw.
            list.scrollToPosition(row)
            elapse()
            list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<EditText>(R.id.et_num).setText(count)
        }
        counts.findViewById<View>(R.id.bt_start).performClick()
        // Two single-choice and one judgement question give three types, single-choice first, even
        // though the map is a plain two-entry map.
        assertEquals(listOf("单项选择题", "单项选择题", "判断题"), questionTypes(counts.started()))
        assertEquals(listOf("公共管理随机卷"), history(random))
    }
}
