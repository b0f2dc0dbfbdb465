/*
 * Lists past daily practices by name and update date, and opens the tapped one in ExamActivity
 * with type 0. The adapter registers itself as its own click listener in init, so hosts need not
 * set one. A host that sets another listener replaces this one.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ExamDetailBean
import com.valdevik.hsjt.main.activity.exam.ExamActivity

/**
 * Past daily practices; a tap opens the practice with type 0, as the header card of the screen
 * does.
 */
class DailyPraticeAdapter : BaseQuickAdapter<ExamDetailBean, BaseViewHolder>(R.layout.item_exam_list),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: ExamDetailBean) {
        holder.setText(R.id.tv_exam_title, item.exam_name)
        holder.setText(R.id.tv_time, String.format("更新日期：%s", item.exam_date))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes data, and the row's exam_id is what ExamActivity receives as the exam
        // id.
        ExamActivity.startWithId(context, data[position].exam_id, 0)
    }
}
