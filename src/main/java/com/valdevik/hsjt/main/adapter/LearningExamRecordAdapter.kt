/*
 * Shows exam study records in the learning-progress row layout; BaseQuickAdapter calls convert per
 * row, which switches the row to its exam form, fills it from one LearningProgressBean.Data entry
 * and makes it open the exam preparation screen.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.AppContext
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.LearningProgressBean
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity
import kotlinx.android.synthetic.main.item_learning_progress.view.*

class LearningExamRecordAdapter : BaseQuickAdapter<LearningProgressBean.Data,BaseViewHolder>(R.layout.item_learning_progress){

    override fun convert(holder: BaseViewHolder, item: LearningProgressBean.Data) {
        holder.itemView.apply {
            ll_title.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(),R.color.colorMain))
            // LearningVideoRecordAdapter uses this layout with the opposite visibilities, so every
            // optional view is set explicitly here.
            tv_content.visibility = View.GONE
            tv_correct.visibility = View.VISIBLE
            tv_results.visibility = View.VISIBLE
            // Any exception here is swallowed, leaving the later text fields of the row unset.
            try {
                tv_title.text = item.exam_name
                tv_results.text = "所属学科/专题/类别："+(item.ext_field1)
                // not_answer counts the unanswered questions: 0 shows "finished"; any other value
                // shows "not finished".
                if(item.not_answer==0){
                    tv_correct.text = "答题状态：已答完"
                }else{
                    tv_correct.text = "答题状态：未答完"
                }
                tv_time.text = "上次学习日期：%s".format(item.test_date)
            }catch (e:Exception){

            }
            // Set outside the try, so the row stays clickable even if filling its text failed.
            layout.setOnClickListener { PrepareExamAntivity.launch(this@LearningExamRecordAdapter.context,item.exam_id) }
        }
    }

}
