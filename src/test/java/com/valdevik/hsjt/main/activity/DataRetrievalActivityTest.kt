/*
 * Fills DataRetrievalActivity's search form the way a user would. It chooses options from
 * bottom-sheet lists, sets both dates in DatePickerDialogs and picks a subject. It then checks the
 * extras sent to SearchResultActivity and the courses that screen lists. The helpers act on the
 * latest dialog Robolectric recorded, so each must run right after the tap that opens its dialog.
 */
package com.valdevik.hsjt.main.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.*
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.adapter.SearchResultAdapter
import org.junit.*
import org.junit.Assert.*
import org.robolectric.shadows.ShadowDialog

/** The advanced search form and the results it yields. */
class DataRetrievalActivityTest : BackendTest() {
    /** The list in a view: here the bottom sheet's. */
    private fun listIn(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    private fun DataRetrievalActivity.tap(field: Int) = findViewById<View>(field).performClick()

    private fun DataRetrievalActivity.choose(field: Int, item: Int) {
        tap(field)
        // The latest dialog is the sheet the tap just opened; its list is found by a depth-first
        // search of the decor view, and the given row is clicked.
        listIn(ShadowDialog.getLatestDialog().window!!.decorView)!!.row(item).performClick()
    }

    private fun DataRetrievalActivity.date(field: Int, year: Int, month: Int, day: Int) {
        tap(field)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month, day) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the dialog's result reach the field before the next step.
        elapse(10)
    }

    @Test
    fun aTeachersCoursesInASubjectBetweenTwoDates() {
        val form = screen<DataRetrievalActivity>()
        val subjects = form.list
        subjects.rows(3)
        form.choose(R.id.tv_search_type, 1)
        form.choose(R.id.tv_search_matching, 1)
        // Turning the time filter on is what gives date_type 1 in the extras.
        form.tap(R.id.cb_search_time)
        form.date(R.id.tv_start_time, 2024, 0, 1)
        // Picker months are zero-based while the extras are not: month 0 comes out as 1 and month
        // 11 as 12, with no zero padding.
        form.date(R.id.tv_stop_time, 2026, 11, 31)
        subjects.tap(1)
        form.findViewById<EditText>(R.id.etKey).setText("张明远")
        form.tap(R.id.bt_search)

        val found = form.started(SearchResultActivity::class.java)
        // Row 1 of the first sheet gives fields teacher, row 1 of the second gives matching
        // accuracy, and subject row 1 gives courseType B.
        assertEquals(listOf("courseSearch", "张明远", "teacher", "accuracy", "B", "1", "2024-1-1", "2026-12-31"),
            listOf("type", "key", "fields", "matching", "courseType", "date_type", "start_date", "end_date").map { found.getStringExtra(it) })
        val results = screen<SearchResultActivity>(found).list
        results.rows(3)
        // The results screen lists the three courses that match the search, in the server's order.
        assertEquals(listOf("C07", "C08", "C09"), (results.adapter as SearchResultAdapter).data.map { it.courseListBean!!.course_id })
    }
}
