/*
 * Lists collected questions, rendering each question's text and picture as rich text in a
 * QuestionTextView next to its collection date. The show-answer and delete areas are registered as
 * child click targets, so a child click listener on this adapter receives taps on them.
 */
package com.valdevik.hsjt.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.CollectionQuestionBean
import com.valdevik.hsjt.widget.QuestionTextView

class CollectionQuestionAdapter :
        BaseQuickAdapter<CollectionQuestionBean.Data, BaseViewHolder>(R.layout.item_collection_questions),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
        addChildClickViewIds(R.id.rl_show_answer, R.id.rl_del)
    }

    override fun convert(helper: BaseViewHolder, item: CollectionQuestionBean.Data) {
        // Uses the main question text first, then falls back to the sub-question text, and uses
        // the fixed label "听力" when both are null or empty.
        var question = if (!TextUtils.isEmpty(item.prim_question)) {
            item.prim_question
        } else if (!TextUtils.isEmpty(item.subprim_question)) {
            item.subprim_question
        } else {
            "听力"
        }
        // A null prim_pic is replaced by an empty string so buildRichText always receives a
        // non-null picture argument.
        helper.itemView.findViewById<QuestionTextView>(R.id.tv_title).text = ImageLoader.buildRichText(
                this,
                question,
                item.prim_pic ?: ""
        )
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = item.collect_date
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

}
