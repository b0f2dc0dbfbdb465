package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.StudyPlanBean

/**
 * One study plan per row, with its edit and delete buttons as child clicks.
 */
class StudyPlanAdapter : BaseQuickAdapter<StudyPlanBean, BaseViewHolder>(R.layout.item_study_plan) {

    init {
        // Taps on these two views go to the host's child click listener. No item click is set
        // here.
        addChildClickViewIds(R.id.tv_edit, R.id.tv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: StudyPlanBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.body)
    }
}
