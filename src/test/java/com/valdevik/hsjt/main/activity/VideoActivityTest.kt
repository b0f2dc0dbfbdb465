/*
 * Robolectric tests of the course video screen against TestBackend with a signed-in user. open
 * builds the screen as a course list would, for course C01, and returns the controller so the test
 * can drive its lifecycle. list finds the one fragment of a given type and its list. The main test
 * checks that opening loads episode 1 without playing or collecting, and that a catalogue tap
 * plays episode 2 and a tap on collect sets the backend flag. It also checks the related course
 * and paper links, and that a second screen resumes episode 2 at the saved position. The other
 * test gives a play code the catalogue lacks.
 */
package com.valdevik.hsjt.main.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.elapse
import com.valdevik.hsjt.tap
import com.valdevik.hsjt.latestToast
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity
import com.valdevik.hsjt.main.fragment.CourseCatalogFragment
import com.valdevik.hsjt.main.fragment.CourseDetailFragment
import com.valdevik.hsjt.main.fragment.RelevantCourseFragment
import com.valdevik.hsjt.main.fragment.RelevantPapersFragment
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Watching a course: its details, the catalogue playing the episode tapped from where it was left,
 * collecting only on a tap, and the related courses and papers.
 */
@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    /** VideoActivity as a course list opens it. */
    private fun open() = Robolectric.buildActivity(VideoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java)
            .putExtra("courseId", "C01").putExtra("videoImg", "course_c01")).setup()

    private inline fun <reified T : Fragment> VideoActivity.list(): RecyclerView {
        // single() throws unless exactly one fragment of type T is attached and its view exists,
        // so the pager page holding it must have been created.
        val page = supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
        return page.findViewById(R.id.mRecyclerView)
    }

    private fun url(stem: String) = "http://video.host.example/$stem/index.m3u8"

    @Test
    fun watchACourse() {
        // The API is called directly through TestBackend.call to read the server's collection
        // flag, independently of the screen.
        val videoApi = RetrofitClient.getInstance().create(VideoApi::class.java)
        val first = open()
        val video = first.get()
        val player = video.findViewById<StandardGSYVideoPlayer>(R.id.detailPlayer)
        // The player's url and the title both arrive from the backend, so the test waits until
        // both are set before checking either.
        waitUntil { player.url != null && video.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("新时代思想的核心要义", video.findViewById<TextView>(R.id.tv_title).text.toString())
        val detail = video.supportFragmentManager.fragments.filterIsInstance<CourseDetailFragment>().single()
        waitUntil { detail.requireView().findViewById<TextView>(R.id.tv_kcjj).text.isNotEmpty() }
        assertEquals(url("v_c01_1"), player.url)
        assertFalse(player.isInPlayingState)
        // Opening the course must not collect it: the flag is still 0.
        assertEquals(0, TestBackend.call(videoApi.videoDetailAsync(courseId = "C01")).data!!.is_collection)

        video.list<CourseCatalogFragment>().tap(1)
        waitUntil { player.url == url("v_c01_2") }
        assertTrue(player.isInPlayingState)
        player.seekOnStart = 42_000 // the user watches on to 0:42 (the stand-in player seeks there)
        player.startButton.performClick()
        // The start click must carry the player to 42 000 ms. That is the position the second
        // screen is later expected to resume episode 2 from.
        waitUntil { player.gsyVideoManager.currentPosition == 42_000L }

        video.findViewById<View>(R.id.img_collect).performClick()
        waitUntil { latestToast() == "收藏成功" }
        // The flag is read back from the server, so the toast alone does not pass the test.
        assertEquals(1, TestBackend.call(videoApi.videoDetailAsync(courseId = "C01")).data!!.is_collection)

        val pager = video.findViewById<ViewPager>(R.id.mViewPager)
        // Page 4 is shown before the related lists are looked up.
        pager.currentItem = 4
        val related = video.list<RelevantCourseFragment>()
        val papers = video.list<RelevantPapersFragment>()
        waitUntil { related.adapter!!.itemCount == 2 && papers.adapter!!.itemCount == 1 }
        related.tap(0)
        assertEquals("C02", shadowOf(video).nextStartedActivity.getStringExtra("courseId"))
        papers.tap(0)
        val toPaper = shadowOf(video).nextStartedActivity
        assertEquals(PrepareExamAntivity::class.java.name, toPaper.component!!.className)
        assertEquals("E1", toPaper.getStringExtra("examId"))
        first.pause().stop().destroy()

        val second = open()
        val again = second.get()
        val player2 = again.findViewById<StandardGSYVideoPlayer>(R.id.detailPlayer)
        waitUntil { player2.url != null }
        assertEquals(-1L, player2.seekOnStart) // none kept for the first episode
        player2.startButton.performClick()
        waitUntil { player2.isInPlayingState }
        // Starting without a stored position plays from 0.
        assertEquals(0L, player2.gsyVideoManager.currentPosition)
        again.list<CourseCatalogFragment>().tap(1)
        // Tapping episode 2 both switches the url and seeks to the 42 000 ms kept from the first
        // screen.
        waitUntil { player2.url == url("v_c01_2") && player2.gsyVideoManager.currentPosition == 42_000L }
        second.destroy()
    }

    @Test
    fun aPlayCodeMissingFromTheCatalogueStillListsIt() {
        val video = Robolectric.buildActivity(VideoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java)
            .putExtra("courseId", "C01").putExtra("videoImg", "course_c01").putExtra("playCode", "C01-9")).setup().get()
        val catalogue = video.list<CourseCatalogFragment>()
        // elapse runs inside the wait so the clock moves on each poll. The catalogue must still
        // show its three episodes and bind rows.
        waitUntil { elapse(); catalogue.adapter!!.itemCount == 3 && catalogue.childCount > 0 }
    }
}
