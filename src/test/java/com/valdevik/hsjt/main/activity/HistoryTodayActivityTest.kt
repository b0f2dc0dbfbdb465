/*
 * Checks HistoryTodayActivity and HistoryTodayPlayActivity against the BackendTest server. The
 * first test loads the list, picks a day in the date dialog and follows the resulting
 * HistoryTodayPlayActivity intent into the player, whose related list switches the video on tap.
 * The second makes the player's list fail during an outage and recovers through the status view's
 * retry.
 */
package com.valdevik.hsjt.main.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.hsjt.*
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.core.widget.ViewStatusManager.ViewStatus
import com.valdevik.hsjt.main.HistoryTodayPlayActivity
import com.valdevik.hsjt.main.adapter.HistoryTodayAdapter
import org.junit.*
import org.junit.Assert.*
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** This day in history: the list, a picked day, and the player of an entry. */
class HistoryTodayActivityTest : BackendTest() {
    @Test
    fun pickedDayHeadsTheListFromPageOneAndPlays() {
        val screen = screen<HistoryTodayActivity>()
        val adapter = screen.list.adapter as HistoryTodayAdapter
        // The first page holds nine entries.
        waitUntil { adapter.data.size == 9 }
        screen.pull(false)

        screen.findViewById<View>(R.id.tv_filter).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Picker months are zero-based, so month 0 shows as 1 in the day label checked below.
        picker.updateDate(2024, 0, 13)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Picking a day starts the player for that day's entry and also reloads the list from page
        // one, so rid 1 heads a page of nine again.
        val play = screen.started(HistoryTodayPlayActivity::class.java)
        assertEquals(listOf("遵义会议召开", "1", "history_1", "history_video_1"), listOf("title", "id", "img", "url").map { play.getStringExtra(it) })
        assertEquals("1月13日", screen.findViewById<TextView>(R.id.tv_today_time).text)
        assertEquals(listOf(1, 9), listOf(adapter.data[0].rid, adapter.data.size))

        val player = screen<HistoryTodayPlayActivity>(play)
        val related = player.list
        related.rows(8)
        val url = { player.findViewById<StandardGSYVideoPlayer>(R.id.detailPlayer).url }
        // The video url wraps the url extra in the media host and an .mp4 suffix.
        assertEquals("http://media.example/history_video_1.mp4", url())
        related.tap(0)
        val next = (related.adapter as HistoryTodayAdapter).data[0]
        // The title view shows the tapped entry's name, and the player shows its redplay_url
        // wrapped the same way.
        assertEquals(listOf(next.redhistory_name, "http://media.example/${next.redplay_url}.mp4"), listOf(player.findViewById<TextView>(R.id.tv_time).text, url()))
    }

    @Test
    fun playerShowsTheErrorViewWhenItsListFailsAndRetries() {
        // Takes the server down and keeps the function that brings it back.
        val restart = TestBackend.outage()
        val player = screen<HistoryTodayPlayActivity>(Intent(RuntimeEnvironment.getApplication(), HistoryTodayPlayActivity::class.java)
            .putExtra("title", "遵义会议召开").putExtra("id", "1").putExtra("img", "history_1").putExtra("url", "history_video_1"))
        val status = player.findViewById<ViewStatusManager>(R.id.mViewStatusManager)
        waitUntil { status.status == ViewStatus.error }
        restart()
        // After the server is back, retry reloads the list, and eight rows show it loaded in full.
        status.retry()
        waitUntil { status.status == ViewStatus.success }
        assertEquals(8, player.list.adapter!!.itemCount)
    }
}
