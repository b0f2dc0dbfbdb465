/*
 * Robolectric tests of the study plan screen for today, run against TestBackend with a signed-in
 * user. save fills the add screen opened with a given intent, taps add, waits for it to finish OK,
 * and returns its result intent. The test feeds that intent back to the plan screen by hand, since
 * Robolectric records starts-for-result but returns nothing itself. One plan is then taken through
 * add, edit, open in detail and delete, and after each step the list is waited on until its titles
 * match.
 */
package com.valdevik.hsjt.main.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.bean.StudyPlanBean
import com.valdevik.hsjt.main.adapter.StudyPlanAdapter
import com.valdevik.hsjt.tap
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/** "学习计划": the plans of the picked day (today when the screen opens), added, edited, opened and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // a phone on which the calendar leaves room for the list
class StudyPlanActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    /** Fills StudyPlanAddActivity, opened with [intent], and saves; the result it finishes with. */
    private fun save(intent: Intent, title: String, body: String): Intent {
        val screen = Robolectric.buildActivity(StudyPlanAddActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.et_title).setText(title)
        screen.findViewById<EditText>(R.id.et_content).setText(body)
        screen.findViewById<Button>(R.id.btn_add_plan).performClick()
        waitUntil { screen.isFinishing }
        // Only RESULT_OK is accepted, so a failed save fails here and not later on a missing
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent
    }

    @Test
    fun addEditOpenAndDeleteAPlanOfTheDay() {
        val plans = Robolectric.buildActivity(StudyPlanActivity::class.java).setup().get()
        val list = plans.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as StudyPlanAdapter
        plans.findViewById<Button>(R.id.btn_add).performClick()
        // nextStartedActivityForResult removes the recorded start, so each later read sees only
        // the next start.
        val toAdd = shadowOf(plans).nextStartedActivityForResult.intent
        val today = Calendar.getInstance()
        // The date is passed as year.month.day, with Calendar's 0-based month raised by one and no
        // zero padding.
        assertEquals("${today.get(Calendar.YEAR)}.${today.get(Calendar.MONTH) + 1}.${today.get(Calendar.DAY_OF_MONTH)}",
            toAdd.getStringExtra("time"))
        val added = save(toAdd, "读书", "读第一章")
        // %tF formats the same day as year-month-day with zero padding, the form the saved plan's
        // setting_date starts with.
        val day = "%tF".format(today)
        assertEquals("$day 00:00:00.0", (added.getSerializableExtra("result") as StudyPlanBean).setting_date)
        // The result intent has to be handed back by hand for the list to reload.
        shadowOf(plans).receiveResult(toAdd, Activity.RESULT_OK, added)
        waitUntil { adapter.data.map { it.title } == listOf("读书") }

        // tap with a view id taps that child view inside row 0, here its edit button, not the row
        // itself.
        list.tap(0, R.id.tv_edit)
        val toEdit = shadowOf(plans).nextStartedActivityForResult.intent
        val edited = save(toEdit, "读书笔记", "读第二章")
        // The plan saved is found again and returned, as for an added one.
        assertEquals("读书笔记", (edited.getSerializableExtra("result") as StudyPlanBean).title)
        shadowOf(plans).receiveResult(toEdit, Activity.RESULT_OK, edited)
        waitUntil { adapter.data.map { it.title } == listOf("读书笔记") }

        // A tap on the row itself starts the detail screen with an ordinary start, so it is read
        // from nextStartedActivity, not the for-result queue.
        list.tap(0)
        val detail = Robolectric.buildActivity(PlanDetailActivity::class.java, shadowOf(plans).nextStartedActivity).setup().get()
        assertEquals("读书笔记", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("读第二章", detail.findViewById<TextView>(R.id.tv_content).text.toString())

        list.tap(0, R.id.tv_delete)
        waitUntil { adapter.data.isEmpty() }
    }
}
