/*
 * Binds exam calendar entries into the shared exam-list row, writing the exam's name and its date
 * string exactly as they come, with no formatting; no click listener is set, so taps are left to
 * the host.
 */
package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CalendarBean

/**
 * The exam calendar: each exam with its date.
 */
class ExamCalendarAdapter : BaseQuickAdapter<CalendarBean.Calendar, BaseViewHolder>(R.layout.item_exam_list) {

    override fun convert(holder: BaseViewHolder, item: CalendarBean.Calendar) {
        holder.setText(R.id.tv_exam_title, item.exam_name)
        holder.setText(R.id.tv_time, item.exam_date)
    }
}
