package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ResultsAnalysisBean

/**
 * Exam results: the exam's name, then the score and the date it was taken. The host handles taps.
 */
class ResultsAnalysisAdapter : BaseQuickAdapter<ResultsAnalysisBean, BaseViewHolder>(R.layout.item_exam_list) {

    override fun convert(holder: BaseViewHolder, item: ResultsAnalysisBean) {
        holder.setText(R.id.tv_exam_title, item.examName)
        holder.setText(R.id.tv_time, String.format("得分：%s　%s", item.score, item.testDate))
    }
}
