/*
 * Drives SearchActivity for courses and for exams. Each search types a term, taps tv_search and
 * returns the SearchResultActivity intent it started. History starts from eight saved terms; new
 * searches and tapped tags move to the front, and clearing hides the history and empties the saved
 * value. The result intents then open result screens whose rows are checked.
 */
package com.valdevik.hsjt.main.activity

import android.content.Intent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity
import com.valdevik.hsjt.main.adapter.SearchResultAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.*
import org.junit.Assert.*
import org.robolectric.RuntimeEnvironment

/** The search box of a course or exam list: its history tags and the results it opens. */
class SearchActivityTest : BackendTest() {
    private fun searchOf(type: String, typeCode: String) = screen<SearchActivity>(Intent(RuntimeEnvironment.getApplication(),
        SearchActivity::class.java).putExtra("type", type).putExtra("typeCode", typeCode))

    private fun SearchActivity.search(term: String): Intent {
        findViewById<EditText>(R.id.etSearch).setText(term)
        findViewById<View>(R.id.tv_search).performClick()
        return started(SearchResultActivity::class.java)
    }

    @Test
    fun searchesKeepHistoryTagsAndOpenResults() {
        val older = (1..8).map { "t$it" }
        UserSession.saveSearchHistory(com.google.gson.Gson().toJson(older))
        val search = searchOf("courseSearch", "B")
        val found = search.search("精神")
        // The result intent carries type, the term under key, and typeCode under courseType.
        assertEquals(listOf("courseSearch", "精神", "B"), listOf("type", "key", "courseType").map { found.getStringExtra(it) })
        search.search("党")
        val tags = search.findViewById<TagFlowLayout>(R.id.mFlowLayout)
        val shown = { (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() } }
        // Two new terms plus eight older ones make ten, with the latest first.
        assertEquals(listOf("党", "精神") + older, shown()) // ten kept
        // Tapping the second tag searches 精神 again and moves it to the front without duplicating
        // it.
        tags.getChildAt(1).performClick()
        assertEquals("精神", search.started(SearchResultActivity::class.java).getStringExtra("key"))
        assertEquals(listOf("精神", "党") + older, shown())
        search.findViewById<View>(R.id.img_clear).performClick()
        assertEquals(listOf(View.GONE, ""), listOf(search.findViewById<View>(R.id.layout_history).visibility, UserSession.getSearchHistory()))

        val courses = screen<SearchResultActivity>(found).list
        courses.rows(2)
        // Course result rows wrap a courseListBean; 精神 finds C08 and C10.
        assertEquals(listOf("C08", "C10"), (courses.adapter as SearchResultAdapter).data.map { it.courseListBean!!.course_id })
        // An exam search uses an empty typeCode, and its first row opens PrepareExamAntivity with
        // Z1.
        val papers = screen<SearchResultActivity>(searchOf("examSearch", "").search("专题竞赛"))
        val paperRows = papers.list
        paperRows.rows(2)
        paperRows.tap(0)
        assertEquals("Z1", papers.started(PrepareExamAntivity::class.java).getStringExtra("examId"))
    }
}
