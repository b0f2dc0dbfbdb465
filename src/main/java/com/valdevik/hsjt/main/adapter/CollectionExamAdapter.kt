/*
 * Lists collected exams in item_exam_list rows with each exam's title and date, and opens
 * PrepareExamAntivity with the tapped row's exam_id. The adapter is its own item click listener.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CollectionExamBean
import com.valdevik.hsjt.core.extension.getStringRes
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity

class CollectionExamAdapter : BaseQuickAdapter<CollectionExamBean.Data, BaseViewHolder>(R.layout.item_exam_list),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: CollectionExamBean.Data) {
        holder.itemView.findViewById<TextView>(R.id.tv_exam_title).text = item.exam_name
        // Only the text before the first space of exam_date is kept, so "A B" shows "A", and a
        // value with no space is shown whole.
        holder.itemView.findViewById<TextView>(R.id.tv_time).text =
                String.format(getStringRes(R.string.updated_date), item.exam_date.split(" ")[0])
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        data[position].let {
            PrepareExamAntivity.launch(context, it.exam_id)
        }
    }

}
