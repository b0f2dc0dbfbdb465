/*
 * Binds competition topics into the simple-title row by type_name and handles its own clicks,
 * passing the tapped topic's type_code and type_name to ZtjsExamActivity.start.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ZtjsBean
import com.valdevik.hsjt.main.activity.ZtjsExamActivity

/**
 * The competition topics; a tap opens the exams of that topic.
 */
class ZtjsAdapter : BaseQuickAdapter<ZtjsBean.Data, BaseViewHolder>(R.layout.item_simple_title),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: ZtjsBean.Data) {
        holder.setText(R.id.tv_title, item.type_name)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row's label goes along with the code, so the opened screen receives the name shown
        // here.
        ZtjsExamActivity.start(context, data[position].type_code, data[position].type_name)
    }
}
