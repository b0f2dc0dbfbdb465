/*
 * Lists point-earning items, each row showing its title and today's count against its limit.
 */
package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.IntegralBean
import kotlinx.android.synthetic.main.item_integral.view.*

class MyIntegralAdapter : BaseQuickAdapter<IntegralBean,BaseViewHolder>(R.layout.item_integral) {

    override fun convert(holder: BaseViewHolder, item: IntegralBean) {
        holder.itemView.apply {
            tv_title.text = item.title
            // num and limit are inserted in that order, so num 3 and limit 5 show as (3/5).
            tv_num.text = "今日获得（%s/%s）".format(item.num, item.limit)
        }
    }

}
