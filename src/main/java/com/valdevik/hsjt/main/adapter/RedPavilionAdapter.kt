/*
 * Binds RedPavilionBean halls into the course-list row and handles its own clicks. convert shows
 * the title and a picture whose address is built by putting item.img into a fixed pattern;
 * onItemClick hands the hall's title, img and content to RedPavilionDetailActivity.launch.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.RedPavilionBean
import com.valdevik.hsjt.main.activity.RedPavilionDetailActivity

/**
 * Exhibition halls with their pictures; a tap opens the hall's page.
 */
class RedPavilionAdapter : BaseQuickAdapter<RedPavilionBean, BaseViewHolder>(R.layout.item_course_list),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: RedPavilionBean) {
        holder.setText(R.id.tv_title, item.title)
        // The same address the hall's page shows the picture from.
        ImageLoader.loadImage(holder.getView<ImageView>(R.id.img_course), String.format("http://img.app-server.example/%s.jpg", item.img))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = data[position]
        // The raw img value is passed on, not the address built in convert.
        RedPavilionDetailActivity.launch(context, item.title, item.img, item.content)
    }
}
