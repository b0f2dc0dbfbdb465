/*
 * Opens PartysHistoryActivity, waits for its three sections and pulls the list; the names must
 * stay three and in order, so a refresh replaces the sections rather than repeating them. Tapping
 * row 2 opens MorePartsHistoryActivity for that section, and its second course starts
 * VideoActivity with C08.
 */
package com.valdevik.hsjt.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.adapter.*
import org.junit.*
import org.junit.Assert.*

/** Party history: its sections under the header, a section's courses, a course. */
class PartysHistoryActivityTest : BackendTest() {
    @Test
    fun sectionsRefreshWithoutRepeatsAndOpenTheirCourses() {
        val screen = screen<PartysHistoryActivity>()
        val list = screen.list
        val adapter = list.adapter as PartsHistoryAdapter
        waitUntil { adapter.data.size == 3 }
        screen.pull()
        assertEquals(listOf("党史故事", "革命精神", "百年成就"), adapter.data.map { it.type_name })

        // Row 2 opens data[1], 革命精神, so one row sits above the section rows.
        list.tap(2)
        val section = screen.opens<MorePartsHistoryActivity>()
        assertEquals("革命精神", section.findViewById<TextView>(R.id.toolbar_title).text)
        val courses = section.list
        waitUntil { (courses.adapter as ClassicListAdapter).data.size == 2 }
        courses.tap(1)
        assertEquals("C08", section.started(VideoActivity::class.java).getStringExtra("courseId"))
    }
}
