/*
 * Drives CollectionActivity with collections made through MineApi, ExamApi and VideoApi for a
 * signed-in TestBackend user. The counts from showCount are passed to the activity as its data
 * extra, and the pie chart series must repeat them under fixed labels. After moving the pager to
 * index 3, the test reads the fragments the FragmentManager holds and checks what each exam style
 * and the question list show. It then opens a question's answer and uncollects one question, after
 * which the server's count drops as well.
 */
package com.valdevik.hsjt.main.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.ExamApi
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.NumsBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.main.adapter.CollectionExamAdapter
import com.valdevik.hsjt.main.adapter.CollectionQuestionAdapter
import com.valdevik.hsjt.main.fragment.CollectionExamFragment
import com.valdevik.hsjt.main.fragment.CollectionQuestionsFragment
import com.valdevik.hsjt.tap
import com.valdevik.hsjt.latestToast
import com.valdevik.hsjt.waitUntil
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** "我的收藏": the pie of the counts its starter fetches, the lists per kind, and a question uncollected. */
@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun pieOfCountsListsAndUncollectingAQuestion() {
        val mine = RetrofitClient.getInstance().create(MineApi::class.java)
        val exams = RetrofitClient.getInstance().create(ExamApi::class.java)
        // One course is collected, giving course = 1.
        TestBackend.call(RetrofitClient.getInstance().create(VideoApi::class.java).collectAsync(courseId = "C01"))
        TestBackend.call(exams.addCollectAsync(examId = "E1")) // style 5
        TestBackend.call(exams.addCollectAsync(examId = "Z1")) // style 4
        TestBackend.call(mine.addQCollectAsync(examId = "E1", questioncode = "E1-Q1"))
        TestBackend.call(mine.addQCollectAsync(examId = "E1", questioncode = "E1-Q2"))
        // A lambda, so the counts can be fetched again at the end after the uncollect.
        val counts = { TestBackend.call(mine.showCountAsync(UserSession.getToken(), UserSession.getAccount())).data!! }
        // E1 and Z1 land in different exam counts, one each, and both collected questions belong
        // to E1, giving question = 2.
        assertEquals(NumsBean(course = 1, trueExam = 1, simulationExam = 1, question = 2), counts())

        val screen = Robolectric.buildActivity(CollectionActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CollectionActivity::class.java).putExtra("data", counts())).setup().get()
        // Each pie point is an Array of label and value; turning them into lists lets assertEquals
        // compare by content rather than identity.
        val pie = screen.findViewById<AAChartView>(R.id.pieChart).chartModel!!.series!![0].data!!.map { (it as Array<*>).toList() }
        // Labels follow the NumsBean fields in order: course 1, true exam 1, simulation 1,
        // question 2.
        assertEquals(listOf(listOf("课程", 1), listOf("真题", 1), listOf("模拟", 1), listOf("试题", 2)), pie)

        // Moving to index 3 ensures the fragments looked up below have been created before they
        // are read.
        screen.findViewById<ViewPager>(R.id.mViewPager).currentItem = 3
        val fragments = screen.supportFragmentManager.fragments
        // Exam fragments are told apart by their type argument; single fails if a style has no
        // fragment or more than one.
        val listed = { style: Int -> fragments.filterIsInstance<CollectionExamFragment>().single { it.requireArguments().getInt("type") == style }
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as CollectionExamAdapter }
        // Both lists load on their own, so the wait is on the sum of their rows reaching 2.
        waitUntil { listed(5).itemCount + listed(4).itemCount == 2 }
        assertEquals(listOf("E1", "Z1"), listOf(listed(5).data.single().exam_id, listed(4).data.single().exam_id))
        val questions = fragments.filterIsInstance<CollectionQuestionsFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { questions.adapter!!.itemCount == 2 }
        // Questions are listed newest first, so position 0 is E1-Q2, the second one collected.
        questions.tap(0, R.id.rl_show_answer)
        // nextStartedActivity returns the intent the tap just started.
        val toAnswer = shadowOf(screen).nextStartedActivity
        assertEquals(QuestionDetailActivity::class.java.name, toAnswer.component!!.className)
        assertEquals(listOf("E1", "E1-Q2"), listOf(toAnswer.getStringExtra("examId"), toAnswer.getStringExtra("id")))
        questions.tap(1, R.id.rl_del) // the first collected, listed last
        waitUntil { questions.adapter!!.itemCount == 1 }
        // The confirmation toast shows the uncollect succeeded.
        assertEquals("取消成功", latestToast())
        assertEquals("E1-Q2", (questions.adapter as CollectionQuestionAdapter).data.single().question_code)
        // The server count falls from 2 to 1, so the removal reached the server and not only the
        // list.
        assertEquals(1, counts().question)
    }
}
