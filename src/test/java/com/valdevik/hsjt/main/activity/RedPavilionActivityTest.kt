/*
 * Pages the red pavilion list, then picks a region from the filter popup. The list must restart
 * from page one with that region's pavilions, and the filter label and the opened detail screen's
 * title and text are then checked.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.*
import com.valdevik.hsjt.main.adapter.PopAddressAdapter
import org.junit.*
import org.junit.Assert.*
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The red pavilions: the list, the region filter, a pavilion's page. */
class RedPavilionActivityTest : BackendTest() {
    @Test
    fun aRegionPickedAfterPagingListsItsPavilionsFromPageOne() {
        val screen = screen<RedPavilionActivity>()
        val list = screen.list
        list.rows(8)
        screen.pull(false)

        screen.findViewById<View>(R.id.ll_filte).performClick()
        val regions = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        // The popup's regions load asynchronously; 全部 comes first, ahead of the provinces.
        waitUntil { (regions.adapter as PopAddressAdapter).data.map { it.province } == listOf("全部", "北京", "江西", "陕西", "河北") }
        // Index 2 is 江西. After the pick the list holds three rows and tv_filte shows that name.
        regions.tap(2)
        list.rows(3)
        assertEquals("江西", screen.findViewById<TextView>(R.id.tv_filte).text)

        list.tap(1)
        val hall = screen.opens<RedPavilionDetailActivity>()
        assertEquals(listOf("南昌八一起义纪念馆", "纪念南昌起义的专题纪念馆。"), listOf(R.id.toolbar_title, R.id.tv_content).map { hall.findViewById<TextView>(it).text })
    }
}
