package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.core.extension.getStringRes
import com.valdevik.hsjt.main.activity.VideoActivity

/**
 * Courses with cover, speaker and update date; a tap opens the course's video.
 */
class CourseListAdapter : BaseQuickAdapter<CourseListBean.Data, BaseViewHolder>(R.layout.item_course_list),
        OnItemClickListener {

    /**
     * The kind of the listed courses, with the item types of ClassicListAdapter: 9 lists live
     * courses, which open at their video within the parent course.
     */
    private var resourceType = 0

    init {
        // The adapter is its own tap listener; a host setting another listener replaces this one.
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: CourseListBean.Data) {
        holder.setText(R.id.tv_title, item.course_name)
        holder.setText(R.id.tv_length, String.format("主讲：%s", item.course_speakname))
        // Only the date part of update_time is shown.
        holder.setText(R.id.tv_type, String.format(getStringRes(R.string.updated_date), item.update_time.split(" ")[0]))
        ImageLoader.loadImage(holder.getView<ImageView>(R.id.img_course), ImageLoader.imageUrl(this, item.course_image))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val course = data[position]
        // Live courses open the parent course at videoCode; all others open by course_id.
        if (resourceType == 9) {
            VideoActivity.invoke(context, course.parent_code, course.course_image, course.videoCode)
        } else {
            VideoActivity.invoke(context, course.course_id, course.course_image)
        }
    }

    fun setResourceType(type: Int) {
        // Nothing is redrawn here; the type only changes what later taps open.
        resourceType = type
    }
}
