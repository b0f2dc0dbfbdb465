/*
 * Robolectric test of the self-study tab of the main screen against TestBackend with a signed-in
 * user. It selects the tab, finds its two child pages (the player and the series list), and waits
 * for three series entries. Starting the player and turning to the series page must leave it
 * paused. Like raises a toast, and next replaces both the video and the series. A series tap
 * starts the series video screen at the tapped position, and that screen plays the bean's entry at
 * that position; a tap on its first row switches to the first video.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.bean.ZxkVideoBean
import com.valdevik.hsjt.tap
import com.valdevik.hsjt.latestToast
import com.valdevik.hsjt.main.MainActivity
import com.valdevik.hsjt.main.adapter.CourseXlAdapter
import com.valdevik.hsjt.main.fragment.CourseXlFragment
import com.valdevik.hsjt.main.fragment.VideoFragment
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
import org.robolectric.Shadows.shadowOf

/**
 * The self-study tab: a study video with its series on the second page, paused when that page
 * shows; next and like; a video of the series played in its own screen.
 */
@RunWith(RobolectricTestRunner::class)
class ZxkFragmentTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun studyVideoItsSeriesAndASeriesVideo() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 2 of the bottom bar is the self-study tab.
        main.findViewById<RadioGroup>(R.id.mBottomView).getChildAt(2).performClick()
        val zxk = main.supportFragmentManager.fragments.filterIsInstance<ZxkFragment>().single()
        assertEquals(View.GONE, zxk.requireView().findViewById<View>(R.id.xTabLayout).visibility)
        val videoPage = zxk.childFragmentManager.fragments.filterIsInstance<VideoFragment>().single().requireView()
        // Both child pages must already be attached, each exactly once, for single() to pass.
        val seriesPage = zxk.childFragmentManager.fragments.filterIsInstance<CourseXlFragment>().single().requireView()
        val player = videoPage.findViewById<StandardGSYVideoPlayer>(R.id.detailPlayer)
        val series = seriesPage.findViewById<RecyclerView>(R.id.mRecyclerView)
        val seriesAdapter = series.adapter as CourseXlAdapter
        waitUntil { seriesAdapter.data.size == 3 }
        assertEquals("http://video.host.example/v_c01_1/index.m3u8", player.url)
        assertEquals("新时代思想的核心要义", seriesPage.findViewById<TextView>(R.id.tv_title).text.toString())

        player.startButton.performClick()
        val pager = zxk.requireView().findViewById<ViewPager>(R.id.mViewPager)
        pager.currentItem = 1
        // Playback is checked right after the page change, with no wait, so the pause must happen
        // as the page turns.
        assertFalse(player.isInPlayingState)
        pager.currentItem = 0

        videoPage.findViewById<View>(R.id.tv_like).performClick()
        waitUntil { latestToast() == "点赞成功" }
        videoPage.findViewById<View>(R.id.tv_next).performClick()
        // After next the series list holds two entries, and the player moves to the next course's
        // first video.
        waitUntil { seriesAdapter.data.size == 2 }
        assertEquals("http://video.host.example/v_c02_1/index.m3u8", player.url)

        shadowOf(main).clearNextStartedActivities()
        pager.currentItem = 1
        series.tap(1)
        val toXl = shadowOf(main).nextStartedActivity
        // There is no header here: the row tapped, 1, is the position passed on.
        assertEquals(1, toXl.getIntExtra("position", -1))
        val xl = Robolectric.buildActivity(XlVideoActivity::class.java, toXl).setup().get()
        val xlPlayer = xl.findViewById<StandardGSYVideoPlayer>(R.id.detailPlayer)
        // The screen plays list[1] of the bean it was given, and the player must already be
        // playing once set up.
        assertEquals((toXl.getSerializableExtra("bean") as ZxkVideoBean).list[1].video_url, xlPlayer.url)
        assertTrue(xlPlayer.isInPlayingState)
        xl.findViewById<RecyclerView>(R.id.mRecyclerView).tap(0)
        // Row 0 of this screen's list switches the player to the first video of the series.
        assertEquals("http://video.host.example/v_c02_1/index.m3u8", xlPlayer.url)
    }
}
