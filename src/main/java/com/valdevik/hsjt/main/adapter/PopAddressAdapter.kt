package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.AddressBean

/**
 * The provinces of the region filter, one cell each. The host handles taps.
 */
class PopAddressAdapter : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_pop_type) {

    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        // Only the province is shown. No listener is set here, so taps reach only one the host
        // sets.
        holder.setText(R.id.tv_title, item.province)
    }
}
