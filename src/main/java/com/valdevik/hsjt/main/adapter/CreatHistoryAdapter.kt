package com.valdevik.hsjt.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CreatExamBean
import com.valdevik.hsjt.main.activity.exam.ExamActivity

/**
 * Exams the user created, by name; a tap opens the exam with type 2, as when it was created.
 */
class CreatHistoryAdapter : BaseQuickAdapter<CreatExamBean.Data, BaseViewHolder>(R.layout.item_simple_title),
        OnItemClickListener {

    init {
        // The adapter is its own tap listener, so a host setting another listener replaces this
        // one.
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: CreatExamBean.Data) {
        holder.setText(R.id.tv_title, item.examName)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The exam is opened by its examID with type 2.
        ExamActivity.startWithId(context, data[position].examID, 2)
    }
}
