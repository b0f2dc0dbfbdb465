/*
 * Checks the learning-progress tab (the fifth bottom tab) for a signed-in user who watched course
 * C01 and committed exam E1. Those backend calls run before MainActivity is built, so the tab's
 * first load already sees them. The pie, the study-record chart and the grade line are read from
 * their models. A pull to refresh after watching C04 must update both the video records and the
 * chart. Clicking a video record and an exam record must then open VideoActivity and
 * PrepareExamAntivity with the right ids.
 */
package com.valdevik.hsjt.main.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.ExamApi
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.main.MainActivity
import com.valdevik.hsjt.main.activity.VideoActivity
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity
import com.valdevik.hsjt.row
import com.valdevik.hsjt.waitUntil
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The "学习路上" tab: study figures and grades of a user who watched a course and took an exam. */
@RunWith(RobolectricTestRunner::class)
class LearningProgressFragmentTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    /**
     * Sends a playback start for courseId through VideoApi and runs the call through
     * TestBackend.call.
     */
    private fun play(courseId: String) =
        TestBackend.call(RetrofitClient.getInstance().create(VideoApi::class.java).startPlayAsync(courseId = courseId))

    /** Runs the main looper with the clock moving, for the lists' delayed finish and layout. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

    /**
     * Returns mRecyclerView of the first child fragment of class cls; first throws if no such
     * child fragment is attached yet.
     */
    private fun LearningProgressFragment.records(cls: Class<*>): RecyclerView =
        childFragmentManager.fragments.first { cls.isInstance(it) }.requireView().findViewById(R.id.mRecyclerView)

    @Test
    fun figuresGradesAndRecordsOpenTheirScreens() {
        play("C01")
        // E1 (a synchronous self-test): two single-choice questions right, 2 points each.
        val answers = """[{"question_code":"E1-Q1","refanswer":"B"},{"question_code":"E1-Q6","refanswer":"A"}]"""
        // The body carries the session token and account, and testquestion is the answers JSON
        // quoted as a string, so it is sent as text inside the outer object rather than as a
        // nested array.
        TestBackend.call(RetrofitClient.getInstance().create(ExamApi::class.java).commitAsync(
            """{"token":"${UserSession.getToken()}","account":"${UserSession.getAccount()}","exam_id":"E1","testquestion":${org.json.JSONObject.quote(answers)}}"""))
        // setup drives the activity through create, start and resume, so its bottom bar and
        // fragments exist before the tab is clicked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioGroup>(R.id.mBottomView).getChildAt(4).performClick()
        idle()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<LearningProgressFragment>().single()
        val view = tab.requireView()
        // The pie chart's model stays null until its data arrives, so every chart read waits on
        // it.
        waitUntil { view.findViewById<AAChartView>(R.id.stfpChart).chartModel != null }

        // Each pie point is an array of name and count; converting it to a list makes assertEquals
        // compare the contents instead of array identity.
        val pie = view.findViewById<AAChartView>(R.id.stfpChart).chartModel!!.series!![0].data!!.map { (it as Array<*>).toList() }
        // Only the E1 commit counts, as one synchronous self-test; the other two kinds stay at
        // zero.
        assertEquals(listOf(listOf("同步自测", 1), listOf("专题竞赛", 0), listOf("每日一练", 0)), pie)
        val record = view.findViewById<AAChartView>(R.id.xxjzChart).chartModel!!
        assertEquals("党的创新理论", record.categories!![0])
        // The first value of each of the two record series must be 1 after one watched course and
        // one exam.
        assertEquals(listOf(1, 1), record.series!!.map { it.data!![0] })
        // The grade line starts with its blank point, then the one graded exam.
        assertEquals(listOf(0f, 4f), view.findViewById<LineChart>(R.id.lineChart).data.dataSet.entries.map { it.y })

        // A pull reloads the figures and, through the bus, the video records.
        play("C04")
        // autoRefresh does nothing while a refresh or load-more is running, and the waits below
        // poll instead of assuming that the reload has finished.
        view.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoRefresh()
        waitUntil { tab.records(LearningVideoRecordFragment::class.java).adapter!!.itemCount == 2 }
        // After the second play, the first value of the first series must go from 1 to 2.
        waitUntil { view.findViewById<AAChartView>(R.id.xxjzChart).chartModel!!.series!![0].data!![0] == 2 }

        // Row 1 is expected to be C01, the course played first, with C04 listed ahead of it.
        tab.records(LearningVideoRecordFragment::class.java).row(1).findViewById<View>(R.id.layout).performClick()
        // nextStartedActivity takes the next started intent off the shadow, so each click's intent
        // is checked once.
        val toVideo = shadowOf(main).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, toVideo.component!!.className)
        assertEquals("C01", toVideo.getStringExtra("courseId"))
        val exams = tab.records(LearningExamRecordFragment::class.java)
        // The exam records list loads separately from the video records, so it is awaited on its
        // own.
        waitUntil { exams.adapter!!.itemCount == 1 }
        assertEquals("答题状态：未答完", exams.row(0).findViewById<TextView>(R.id.tv_correct).text.toString()) // 4 of 6 unanswered
        exams.row(0).findViewById<View>(R.id.layout).performClick()
        val toExam = shadowOf(main).nextStartedActivity
        assertEquals(PrepareExamAntivity::class.java.name, toExam.component!!.className)
        assertEquals("E1", toExam.getStringExtra("examId"))
    }
}
