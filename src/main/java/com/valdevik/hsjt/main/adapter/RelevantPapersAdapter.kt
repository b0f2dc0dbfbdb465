package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.RelevantPapersBean
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity

/**
 * One related paper per row, with its date; a tap opens the paper's exam page.
 */
class RelevantPapersAdapter : BaseQuickAdapter<RelevantPapersBean, BaseViewHolder>(R.layout.item_exam_list) {

    init {
        // The listener here is a lambda, not the adapter itself. position indexes data directly.
        setOnItemClickListener { _, _, position -> PrepareExamAntivity.launch(context, data[position].exam_id) }
    }

    override fun convert(holder: BaseViewHolder, item: RelevantPapersBean) {
        holder.setText(R.id.tv_exam_title, item.exam_name)
        holder.setText(R.id.tv_time, item.exam_date)
    }
}
