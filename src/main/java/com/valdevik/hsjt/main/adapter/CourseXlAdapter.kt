package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ZxkVideoBean

/**
 * The videos of a training course by name. The host handles taps.
 */
class CourseXlAdapter : BaseQuickAdapter<ZxkVideoBean.Item, BaseViewHolder>(R.layout.item_simple_title) {

    override fun convert(holder: BaseViewHolder, item: ZxkVideoBean.Item) {
        // Rows show only the name; XlVideoActivity sets the tap listener.
        holder.setText(R.id.tv_title, item.course_name)
    }
}
