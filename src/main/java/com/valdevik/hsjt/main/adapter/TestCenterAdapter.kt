package com.valdevik.hsjt.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.HotExamBean
import com.valdevik.hsjt.core.extension.getStringRes
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity

/**
 * Exams by name and date, as the hot exams and the exams of a topic come; a tap opens the exam
 * preparation screen.
 */
class TestCenterAdapter : BaseQuickAdapter<HotExamBean.Data, BaseViewHolder>(R.layout.item_exam_list),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: HotExamBean.Data) {
        holder.setText(R.id.tv_exam_title, item.exam_name)
        // R.string.updated_date is a format string, and exam_date fills its placeholder unchanged.
        holder.setText(R.id.tv_time, String.format(getStringRes(R.string.updated_date), item.exam_date))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only exam_id is passed on, as in ExamListAdapter and RelevantPapersAdapter.
        PrepareExamAntivity.launch(context, data[position].exam_id)
    }
}
