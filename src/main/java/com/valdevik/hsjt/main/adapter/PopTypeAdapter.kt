package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ZtjsBean

/**
 * The subjects or topics of a filter popup, one cell each. The host handles taps.
 */
class PopTypeAdapter : BaseQuickAdapter<ZtjsBean.Data, BaseViewHolder>(R.layout.item_pop_type) {

    override fun convert(holder: BaseViewHolder, item: ZtjsBean.Data) {
        // Only type_name is shown. ZtjsAdapter shows the same ZtjsBean.Data rows and opens them by
        // type_code.
        holder.setText(R.id.tv_title, item.type_name)
    }
}
