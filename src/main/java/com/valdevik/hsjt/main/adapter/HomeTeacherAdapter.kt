/*
 * Binds teacher rows with a photo, name, title and research area. Tapping a row opens that
 * teacher's detail screen and passes only the row's speaker_code.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.TeacherBean
import com.valdevik.hsjt.main.activity.TeacherDetailActivity

class HomeTeacherAdapter : BaseQuickAdapter<TeacherBean, BaseViewHolder>(R.layout.sub_item_home_teacher), OnItemClickListener {

    init {
        // Because the adapter registers itself, onItemClick below handles every row tap.
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder, item: TeacherBean) {
        helper.itemView.findViewById<ImageView>(R.id.img_home_teacher).let {
            ImageLoader.loadImage(it, ImageLoader.imageUrl(this, item.speaker_introdufirstphoto))
        }
        helper.setText(R.id.tv_teacher_name, item.speaker_name)
        // Both description lines put a fixed label before the field, so the label still shows when
        // the field is empty.
        helper.setText(R.id.tv_teacher_des, "职务职称：${item.position_title}")
        helper.setText(R.id.tv_teacher_des2, "研究领域：${item.research_areas}")
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        TeacherDetailActivity.start(context, data[position].speaker_code)
    }
}
