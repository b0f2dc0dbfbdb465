/*
 * Binds ExamListBean rows into the exam-list layout and acts as its own click listener. A tap
 * turns the row's position into that item's exam_id and hands it to PrepareExamAntivity.launch.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ExamListBean
import com.valdevik.hsjt.core.extension.getStringRes
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity

/**
 * Exams by name and date; a tap opens the exam preparation screen.
 */
class ExamListAdapter : BaseQuickAdapter<ExamListBean, BaseViewHolder>(R.layout.item_exam_list),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: ExamListBean) {
        holder.setText(R.id.tv_exam_title, item.examName)
        // The date goes into the updated_date string resource as its format argument, so that
        // resource decides the wording around it.
        holder.setText(R.id.tv_time, String.format(getStringRes(R.string.updated_date), item.examDate))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        PrepareExamAntivity.launch(context, data[position].exam_id)
    }
}
