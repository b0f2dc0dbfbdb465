package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ErrorQuestionBean

/**
 * The wrong-question book: each question with its picture, and the collect, show-answer and
 * delete areas, whose taps the host handles.
 */
class ErrorQuestionAdapter : BaseQuickAdapter<ErrorQuestionBean.Data, BaseViewHolder>(R.layout.item_error_question) {

    override fun convert(holder: BaseViewHolder, item: ErrorQuestionBean.Data) {
        // As in CollectionQuestionAdapter: the main question, else the sub-question, else the
        // "听力" label.
        val question = listOf(item.prim_question, item.subprim_question).firstOrNull { !it.isNullOrEmpty() } ?: "听力"
        // A null prim_pic is passed as an empty string. Only the main question's picture is used,
        // even when the sub-question text is shown.
        holder.setText(R.id.tv_title, ImageLoader.buildRichText(this, question, item.prim_pic ?: ""))
    }
}
