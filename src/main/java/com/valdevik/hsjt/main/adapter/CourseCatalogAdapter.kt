package com.valdevik.hsjt.main.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CourseCatalogBean

/**
 * The episodes of a course series; the one playing (at first the first one) is shown in the main
 * colour. The host handles taps.
 */
class CourseCatalogAdapter : BaseQuickAdapter<CourseCatalogBean, BaseViewHolder>(R.layout.item_simple_title) {

    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: CourseCatalogBean) {
        holder.setText(R.id.tv_title, item.course_name)
        // adapterPosition counts header rows, so they are subtracted to compare with an index into
        // data: with one header, adapter row 3 is index 2.
        holder.setTextColor(R.id.tv_title, if (holder.adapterPosition - headerLayoutCount == selectedPosition) {
            ContextCompat.getColor(context, R.color.colorMain)
        } else {
            ContextCompat.getColor(context, R.color.core_text)
        })
    }

    /**
     * Marks the row at position (an index into data) as the one playing.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // The whole list is redrawn so the previously marked row loses its colour.
        notifyDataSetChanged()
    }
}
