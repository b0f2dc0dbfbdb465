package com.valdevik.hsjt.main.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eightbitlab.rxbus.Bus
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.EventExamBean
import com.valdevik.hsjt.bean.XSectionBean

/**
 * The answer card: a header per question group, then a numbered cell per question, filled in the
 * main colour once answered. A tap on a question sends EventExamBean with the question's place in
 * the pager (its number less one).
 */
class ExamBottomAdapter :
        BaseSectionQuickAdapter<XSectionBean, BaseViewHolder>(R.layout.item_exam_sheet_header, R.layout.item_exam_sheet),
        OnItemClickListener {

    /**
     * The adapter is its own click listener. A host that calls setOnItemClickListener replaces it,
     * and the card stops moving the pager.
     */
    init {
        setOnItemClickListener(this)
    }

    override fun convertHeader(helper: BaseViewHolder, item: XSectionBean) {
        helper.setText(R.id.tv_title, item.header)
    }

    override fun convert(holder: BaseViewHolder, item: XSectionBean) {
        // Header rows carry no entity. A cell bound with none keeps what it showed before.
        val question = item.entity ?: return
        // A question counts as answered once it has a chosen option or any typed text.
        val answered = question.choosePositionList.isNotEmpty() || question.inputContent.isNotEmpty()
        holder.setText(R.id.tv_num, question.number.toString())
        holder.setTextColor(R.id.tv_num, ContextCompat.getColor(context, if (answered) R.color.white else R.color.core_text))
        holder.setBackgroundColor(R.id.tv_num, ContextCompat.getColor(context, if (answered) R.color.colorMain else R.color.line_color))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Numbers start at 1 and pager places at 0, so question 5 sends 4. Taps on headers send
        // nothing.
        data[position].entity?.let { Bus.send(EventExamBean(it.number - 1)) }
    }
}
