/*
 * Binds party-history sections into the simple-title row by type_name and handles its own clicks,
 * passing the tapped item's type_code and type_name to MorePartsHistoryActivity.start.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.PartsHistoryBean
import com.valdevik.hsjt.main.activity.MorePartsHistoryActivity

/**
 * The sections of party-history learning; a tap opens the courses of that section.
 */
class PartsHistoryAdapter : BaseQuickAdapter<PartsHistoryBean.Item, BaseViewHolder>(R.layout.item_simple_title),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: PartsHistoryBean.Item) {
        holder.setText(R.id.tv_title, item.type_name)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Both values come from the same tapped item, so the opened screen gets the code together
        // with the label this row shows.
        MorePartsHistoryActivity.start(context, data[position].type_code, data[position].type_name)
    }
}
