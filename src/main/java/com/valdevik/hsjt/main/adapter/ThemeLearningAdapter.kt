/*
 * Binds study topics into the simple-title row by topic_cname and handles its own clicks, opening
 * ThemeActivity with the topic's tp_id as a string, its name and a fixed banner drawable.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ThemeLearningBean
import com.valdevik.hsjt.main.activity.ThemeActivity

/**
 * The study topics; a tap opens the topic's theme under the first theme banner.
 */
class ThemeLearningAdapter : BaseQuickAdapter<ThemeLearningBean, BaseViewHolder>(R.layout.item_simple_title),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: ThemeLearningBean) {
        holder.setText(R.id.tv_title, item.topic_cname)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Every topic gets the same banner resource, big_banner1, whichever topic is tapped.
        ThemeActivity.start(context, data[position].tp_id.toString(), data[position].topic_cname, R.mipmap.big_banner1)
    }
}
