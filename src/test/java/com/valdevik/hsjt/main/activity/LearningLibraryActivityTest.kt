/*
 * Drives the study library through BackendTest's helpers: the list is filled, pulled twice and
 * must still hold six items; tapping the first row then opens LearningLibraryDetailActivity, whose
 * title, ISBN and two LearningLibraryFragment pages are checked.
 */
package com.valdevik.hsjt.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.fragment.LearningLibraryFragment
import org.junit.*
import org.junit.Assert.*

/** The study library: paged books, and a book's introduction and contents. */
class LearningLibraryActivityTest : BackendTest() {
    @Test
    fun booksPageAndABookShowsItsIntroductionAndContents() {
        val screen = screen<LearningLibraryActivity>()
        val list = screen.list
        list.rows(6)
        screen.pull(false)
        screen.pull()
        assertEquals(6, list.adapter!!.itemCount)

        list.tap(0)
        val book = screen.opens<LearningLibraryDetailActivity>()
        // pages is a function so each check reads the fragment manager again, because the detail
        // screen attaches its two pages after it starts.
        val pages = { book.supportFragmentManager.fragments.filterIsInstance<LearningLibraryFragment>() }
        waitUntil { elapse(100); pages().size == 2 }
        assertEquals(listOf("中国共产党简史", "ISBN：978-7-0100-2000-0"), listOf(R.id.toolbar_title, R.id.tv_isbn).map { book.findViewById<TextView>(it).text })
        // Only the first three characters of each page's tv_content are compared, so the rest of
        // the text can change without breaking this check.
        assertEquals(listOf("《中国", "第一章"), pages().map { it.requireView().findViewById<TextView>(R.id.tv_content).text.take(3) })
    }
}
