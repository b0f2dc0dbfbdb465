/*
 * Renders search hits of two kinds in one list. The layout is chosen by each SearchBean's item
 * type (1 or 8), and the views are filled from whichever of searchExamBean or courseListBean is
 * set. The same two nullable fields drive both convert and onItemClick, so an item is shown and
 * opened according to the bean it carries.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.SearchBean
import com.valdevik.hsjt.core.extension.getStringRes
import com.valdevik.hsjt.main.activity.VideoActivity
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity

/**
 * Search hits with the item types of ClassicListAdapter: 1 an exam, opening its preparation
 * screen; 8 a course, opening its video.
 */
class SearchResultAdapter : BaseMultiItemQuickAdapter<SearchBean, BaseViewHolder>(), OnItemClickListener {

    init {
        setOnItemClickListener(this)
        addItemType(1, R.layout.item_exam_list)
        addItemType(8, R.layout.item_course_list)
    }

    override fun convert(holder: BaseViewHolder, item: SearchBean) {
        item.searchExamBean?.let {
            holder.setText(R.id.tv_exam_title, it.exam_name)
            holder.setText(R.id.tv_time, String.format(getStringRes(R.string.updated_date), it.exam_date))
        }
        item.courseListBean?.let {
            holder.setText(R.id.tv_title, it.course_name)
            holder.setText(R.id.tv_length, String.format("主讲：%s", it.course_speakname))
            // Keeps only the text of update_time before its first space, or the whole value when
            // it has no space.
            holder.setText(R.id.tv_type, String.format(getStringRes(R.string.updated_date), it.update_time.split(" ")[0]))
            ImageLoader.loadImage(holder.getView<ImageView>(R.id.img_course), ImageLoader.imageUrl(this, it.course_image))
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // If an item carried both beans, both screens would be launched, the exam first.
        data[position].searchExamBean?.let { PrepareExamAntivity.launch(context, it.exam_id) }
        data[position].courseListBean?.let { VideoActivity.invoke(context, it.course_id, it.course_image) }
    }
}
