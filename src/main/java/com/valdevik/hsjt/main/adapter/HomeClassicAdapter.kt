/*
 * Shows one row per classification entry, adding up each row's three video figures for its course
 * count, time and minutes. The adapter is its own item click listener. By default a tap opens the
 * course list for that album and subject. After enableSelectMode, a tap instead stores the album
 * and subject in UserSession and closes HomeClassicActivity.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.HomeClassicBean
import com.valdevik.hsjt.main.activity.ClassicListActivity
import com.valdevik.hsjt.main.activity.HomeClassicActivity

class HomeClassicAdapter : BaseQuickAdapter<HomeClassicBean, BaseViewHolder>(R.layout.item_classification_navigation), OnItemClickListener {

    private var selectMode: Boolean = false

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: HomeClassicBean) {
        holder.setText(R.id.tv_type, item.firstSubject)
        // Video counts of 2, 3 and 4 show as 9. The minutes line below is built the same way, so
        // lengths of 10, 20 and 30 show as (60分钟).
        holder.setText(R.id.tv_course_num, (item.videoACount + item.videoBCount + item.videoCCount).toString())
        holder.setText(R.id.tv_course_time, (item.videoA + item.videoB + item.videoC).toString())
        holder.setText(R.id.tv_ppt_num, item.ppt.toString())
        holder.setText(R.id.tv_pdf_num, item.pdf.toString())
        holder.setText(R.id.tv_course_min, String.format("(%s分钟)", (item.videoALength + item.videoBLength + item.videoCLength).toString()))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (selectMode) {
            UserSession.setAlbum(data[position].album)
            UserSession.setCurrentAlbum(data[position].album)
            UserSession.setFirstSubject(data[position].firstSubject)
            ActivityUtils.finishActivity(HomeClassicActivity::class.java)
        } else {
            ClassicListActivity.start(context, data[position].album, data[position].firstSubject)
        }
    }

    /**
     * Nothing sets selectMode back to false, so once it is enabled every later tap on this adapter
     * selects instead of navigating.
     */
    fun enableSelectMode() {
        selectMode = true
    }
}
