/*
 * Lists question types in the simple title layout, each row showing a type's name and its count of
 * wrong answers; it handles no taps itself.
 */
package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ErrorExamBean

/**
 * Question types with the number of wrong answers in each.
 */
class ErrorExamAdapter : BaseQuickAdapter<ErrorExamBean.Data, BaseViewHolder>(R.layout.item_simple_title) {

    override fun convert(holder: BaseViewHolder, item: ErrorExamBean.Data) {
        // num fills %d, so a type named A with num 3 shows as "A（3题）".
        holder.setText(R.id.tv_title, String.format("%s（%d题）", item.e_name, item.num))
    }
}
