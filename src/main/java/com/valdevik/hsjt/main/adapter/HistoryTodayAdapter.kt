/*
 * Binds HistoryDayBean items into the course-list row and listens to its own row clicks. convert
 * fills the title, a month-and-day label and the picture; onItemClick passes the same item's name,
 * rid as a string, picture and play address to HistoryTodayPlayActivity.start.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.HistoryDayBean
import com.valdevik.hsjt.main.HistoryTodayPlayActivity

/**
 * Events of party history with picture and date; a tap plays the event's video. A host that sets
 * its own click listener replaces that.
 */
class HistoryTodayAdapter : BaseQuickAdapter<HistoryDayBean.Item, BaseViewHolder>(R.layout.item_course_list),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: HistoryDayBean.Item) {
        holder.setText(R.id.tv_title, item.redhistory_name)
        // Shows only month and day, each followed by 月 or 日, with no year; a month of 3 and a day
        // of 5 reads 3月5日.
        holder.setText(R.id.tv_length, "${item.red_month}月${item.red_day}日")
        ImageLoader.loadImage(holder.getView<ImageView>(R.id.img_course), ImageLoader.imageUrl(this, item.red_image))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = data[position]
        HistoryTodayPlayActivity.start(context, item.redhistory_name, item.rid.toString(), item.red_image, item.redplay_url)
    }
}
