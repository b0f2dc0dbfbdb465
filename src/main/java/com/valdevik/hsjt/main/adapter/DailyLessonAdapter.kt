package com.valdevik.hsjt.main.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CourseBean

/**
 * Past daily lessons with their covers; the one playing (at first the first one) is shown in the
 * main colour. The host handles taps.
 */
class DailyLessonAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_course_list) {

    /**
     * 0 marks the first lesson before any selection is made.
     */
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: CourseBean) {
        holder.setText(R.id.tv_title, item.every_name)
        // adapterPosition counts header rows, so they are subtracted to get an index into data.
        holder.setTextColor(R.id.tv_title, if (holder.adapterPosition - headerLayoutCount == selectedPosition) {
            ContextCompat.getColor(context, R.color.colorMain)
        } else {
            ContextCompat.getColor(context, R.color.core_text)
        })
        ImageLoader.loadImage(holder.getView<ImageView>(R.id.img_course), ImageLoader.imageUrl(this, item.course_image))
    }

    /**
     * Marks the lesson at position (an index into data) as the one playing.
     */
    fun selectItem(position: Int) {
        selectedPosition = position
        // A full redraw clears the colour of the previous lesson.
        notifyDataSetChanged()
    }
}
