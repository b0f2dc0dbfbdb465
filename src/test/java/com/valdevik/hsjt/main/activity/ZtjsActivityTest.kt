/*
 * Robolectric test of the topic competition screens against TestBackend with a signed-in user. It
 * waits for the three categories and taps the first, under the header row. It expects the exam
 * list screen with type code T1, titled by the category's name. It then opens that screen, checks
 * its one exam Z1 and the preparation screen the exam starts with its id, and finally pulls for a
 * second page to check that paging ends.
 */
package com.valdevik.hsjt.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.elapse
import com.valdevik.hsjt.pull
import com.valdevik.hsjt.tap
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity
import com.valdevik.hsjt.main.adapter.TestCenterAdapter
import com.valdevik.hsjt.main.adapter.ZtjsAdapter
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Topic competitions: the categories, a category's exams, and an exam handed to its preparation page. */
@RunWith(RobolectricTestRunner::class)
class ZtjsActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun categoryListsItsExamsAndAnExamOpens() {
        val ztjs = Robolectric.buildActivity(ZtjsActivity::class.java).setup().get()
        val categories = ztjs.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = categories.adapter as ZtjsAdapter
        waitUntil { adapter.data.isNotEmpty() }
        assertEquals(listOf("学习二十大精神", "党纪学习教育", "乡村振兴"), adapter.data.map { it.type_name })
        // Position 0 is the header, so position 1 is data[0], category T1.
        categories.tap(1) // under the header image
        val toExams = shadowOf(ztjs).nextStartedActivity
        assertEquals("T1", toExams.getStringExtra("typeCode"))

        val exams = Robolectric.buildActivity(ZtjsExamActivity::class.java, toExams).setup().get()
        assertEquals("学习二十大精神", exams.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val list = exams.findViewById<RecyclerView>(R.id.mRecyclerView)
        val examAdapter = list.adapter as TestCenterAdapter
        waitUntil { examAdapter.data.isNotEmpty() }
        assertEquals(listOf("Z1"), examAdapter.data.map { it.exam_id })
        // This list has no header row: position 0 is exam Z1 itself.
        list.tap(0)
        val toExam = shadowOf(exams).nextStartedActivity
        assertEquals(PrepareExamAntivity::class.java.name, toExam.component!!.className)
        assertEquals("Z1", toExam.getStringExtra("examId"))
        // The clock is advanced before the pull so the screen has settled from loading its first
        // page.
        elapse(600)
        exams.pull(false) // the second page is empty, which ends paging
        // Once a page comes back empty, automatic loading of more pages must be off.
        assertFalse(exams.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoLoadMore())
    }
}
