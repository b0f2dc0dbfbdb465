/*
 * Lists collected courses in the shared item_course_list row layout, showing each course's name,
 * speaker, collection date and cover image. Tapping a row opens VideoActivity with that course's
 * id and image. In init the adapter registers itself as its own item click listener, so clicks
 * reach onItemClick without further wiring.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CollectionCourseBean
import com.valdevik.hsjt.core.extension.getStringRes
import com.valdevik.hsjt.main.activity.VideoActivity

class CollectionCourseAdapter : BaseQuickAdapter<CollectionCourseBean.Data, BaseViewHolder>(R.layout.item_course_list),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder, item: CollectionCourseBean.Data) {
        helper.itemView.findViewById<TextView>(R.id.tv_title).text = item.course_name
        helper.itemView.findViewById<TextView>(R.id.tv_length).text =
                String.format("主讲专家：%s", item.speaker_name)
        // collect_date is shown whole, whereas ClassicListAdapter trims the time part from a
        // course's update_time.
        helper.itemView.findViewById<TextView>(R.id.tv_type).text =
                String.format(getStringRes(R.string.updated_date), item.collect_date)
        ImageLoader.loadImage(helper.itemView.findViewById(R.id.img_course), ImageLoader.imageUrl(this, item.course_image))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        data[position].let {
            VideoActivity.invoke(context, it.course_id, it.course_image)
        }
    }

}
