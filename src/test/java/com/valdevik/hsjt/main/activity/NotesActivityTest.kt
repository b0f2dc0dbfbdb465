/*
 * Covers NotesActivity in two tests. The first adds a note through EditNotesActivity, reads it in
 * NotesDetailActivity, edits it and deletes it. The second makes a later page fail to load and
 * then retries. The edit helper builds the edit screen from whichever intent the notes screen
 * queued, types a title and body, confirms and waits for the screen to finish. Each intent is
 * taken from nextStartedActivity, which removes it, so it must be read before the next action
 * queues another.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.core.widget.ViewStatusManager.ViewStatus
import com.valdevik.hsjt.elapse
import com.valdevik.hsjt.retry
import com.valdevik.hsjt.main.adapter.LearningNotesAdapter
import com.valdevik.hsjt.row
import com.valdevik.hsjt.tap
import com.valdevik.hsjt.latestToast
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** "学习笔记": a note added, listed, read, edited (the list follows through the bus) and deleted. */
@RunWith(RobolectricTestRunner::class)
class NotesActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given
     * string. A view is checked before its children, children go in index order, and the result is
     * null when nothing matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Types a title and body into EditNotesActivity, as [intent] opens it, and confirms. */
    private fun edit(intent: android.content.Intent, title: String, body: String) {
        val screen = Robolectric.buildActivity(EditNotesActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.etTitle).setText(title)
        screen.findViewById<EditText>(R.id.etContent).setText(body)
        screen.findViewById<View>(R.id.btConfirm).performClick()
        // Waiting for the finish means the save has completed before callers check toasts or the
        // list.
        waitUntil { screen.isFinishing }
    }

    @Test
    fun addReadEditAndDeleteANote() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        val list = notes.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as LearningNotesAdapter
        // Nothing in the app opens the add form; this is its launcher's add (type 1) form.
        EditNotesActivity.start(notes, 1, "", null, null)
        edit(shadowOf(notes).nextStartedActivity, "学习体会", "坚持学习")
        assertEquals("添加成功", latestToast())
        // The list does not show the new note without help; autoRefresh reloads it until it holds
        // one item.
        notes.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoRefresh()
        waitUntil { adapter.itemCount == 1 }
        list.tap(0)
        // The row tap only queues the detail intent. Building the activity from that intent checks
        // that the detail screen shows what was saved.
        val detail = Robolectric.buildActivity(NotesDetailActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        assertEquals("学习体会", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("坚持学习", detail.findViewById<TextView>(R.id.tv_content).text.toString())

        list.row(0).findViewById<View>(R.id.tv_edit).performClick()
        edit(shadowOf(notes).nextStartedActivity, "学习体会二", "坚持不懈")
        // No refresh is triggered here, so a changed adapter row shows the edit reached the list
        // on its own.
        assertEquals(listOf("学习体会二" to "坚持不懈"), adapter.data.map { it.title to it.body })

        // A long press opens a dialog. Its 删除 entry is found by text in the dialog's decor view
        // and clicked.
        list.tap(0, long = true)
        ShadowDialog.getLatestDialog().window!!.decorView.withText("删除")!!.performClick()
        // The row must disappear, followed by the 删除成功 toast.
        waitUntil { adapter.itemCount == 0 }
        assertEquals("删除成功", latestToast())
    }

    @Test
    fun aRetryAfterALaterPageFailedLoadsTheFirstPage() {
        val addNote = { TestBackend.call(RetrofitClient.getInstance().create(MineApi::class.java).addNotesAsync(title = "学习体会", body = "坚持学习")) }
        addNote()
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        val list = notes.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.adapter!!.itemCount == 1 }
        elapse(600)
        // outage returns a restart function. Until that function is called, the load-more below
        // fails and the status view must switch to error.
        val restart = TestBackend.outage()
        notes.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoLoadMore()
        val status = notes.findViewById<ViewStatusManager>(R.id.mViewStatusManager)
        waitUntil { status.status == ViewStatus.error }
        restart()
        TestBackend.signIn() // the new stand-in knows no one: the same user and note again
        addNote()
        // A retry after a failed later page must reload page one. The one note re-added after the
        // restart is the only item expected.
        status.retry()
        waitUntil { elapse(); status.status == ViewStatus.success && list.adapter!!.itemCount == 1 }
    }
}
