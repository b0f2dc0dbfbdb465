package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.HomeBean
import com.valdevik.hsjt.bean.HomeNewBean
import com.valdevik.hsjt.main.activity.VideoActivity

/**
 * The sections of the home page by HomeBean.type: 1 new courses and 3 teachers, each a titled
 * row that scrolls sideways; 4 the themes, through HomeThemeAdapter; 2 one course, the first of
 * which carries the section title. A tap on a course opens its video.
 */
class HomeAdapter : BaseMultiItemQuickAdapter<HomeBean, BaseViewHolder>(), OnItemClickListener {

    /**
     * Types 1, 3 and 4 share item_home_section, which holds a title and a nested list. Type 2 uses
     * the single-course layout.
     */
    init {
        setOnItemClickListener(this)
        addItemType(1, R.layout.item_home_section)
        addItemType(2, R.layout.item_home_course)
        addItemType(3, R.layout.item_home_section)
        addItemType(4, R.layout.item_home_section)
    }

    override fun convert(holder: BaseViewHolder, item: HomeBean) {
        when (item.type) {
            // Each bind builds a new inner adapter and layout manager, so a recycled section never
            // shows another section's list.
            1 -> bindList(holder, "最新课程", NewCourseAdapter().apply { setList(item.homeNewList) }, RecyclerView.HORIZONTAL)
            2 -> item.homeCourse?.let {
                // setGone runs on every bind, so a recycled course row loses a heading it showed
                // before.
                holder.setGone(R.id.tv_section, !it.is_show_title)
                holder.setText(R.id.tv_title, it.course_name)
                ImageLoader.loadImage(holder.getView<ImageView>(R.id.img_course), ImageLoader.imageUrl(this, it.course_image))
            }
            3 -> bindList(holder, "专家风采", HomeTeacherAdapter().apply { setList(item.homeTeacher?.list) }, RecyclerView.HORIZONTAL)
            // The themes pass a null title, so bindList hides the heading. Their list runs
            // vertically.
            4 -> bindList(holder, null, HomeThemeAdapter().apply { setList(item.themesList) }, RecyclerView.VERTICAL)
        }
    }

    /**
     * Fills a section with its title (none hides it) and its own list.
     */
    private fun bindList(holder: BaseViewHolder, title: String?, adapter: RecyclerView.Adapter<*>, orientation: Int) {
        holder.setGone(R.id.tv_title, title == null)
        // The text is set even when it is hidden, so a null title also clears a recycled row's old
        // heading.
        holder.setText(R.id.tv_title, title)
        holder.getView<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context, orientation, false)
        holder.getView<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A row with no homeCourse ignores the tap.
        data[position].homeCourse?.let { VideoActivity.invoke(context, it.course_id, it.course_image) }
    }

    /**
     * The new-course cards of section 1; a tap opens the course's video.
     */
    private class NewCourseAdapter : BaseQuickAdapter<HomeNewBean.Item, BaseViewHolder>(R.layout.item_home_new),
            OnItemClickListener {

        /**
         * Each nested adapter handles its own taps, because the outer listener sees only whole
         * sections.
         */
        init {
            setOnItemClickListener(this)
        }

        override fun convert(holder: BaseViewHolder, item: HomeNewBean.Item) {
            holder.setText(R.id.tv_title, item.course_name)
            ImageLoader.loadImage(holder.getView<ImageView>(R.id.img_course), ImageLoader.imageUrl(this, item.course_image))
        }

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            VideoActivity.invoke(context, data[position].course_id, data[position].course_image)
        }
    }
}
