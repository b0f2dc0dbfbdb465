/*
 * Shows video study records in the learning-progress row layout shared with
 * LearningExamRecordAdapter, using an orange title bar and a content line instead of the exam
 * status and subject lines, and makes each row start VideoActivity.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.AppContext
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.LearningProgressBean
import com.valdevik.hsjt.main.activity.VideoActivity
import kotlinx.android.synthetic.main.item_learning_progress.view.*

class LearningVideoRecordAdapter : BaseQuickAdapter<LearningProgressBean.Data,BaseViewHolder>(R.layout.item_learning_progress){

    override fun convert(holder: BaseViewHolder, item: LearningProgressBean.Data) {
        holder.itemView.apply {
            ll_title.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(),R.color.bg_orange))
            // These visibilities mirror those set by the exam adapter, so each adapter fully
            // decides which lines a row shows.
            tv_content.visibility = View.VISIBLE
            tv_correct.visibility = View.GONE
            tv_results.visibility = View.GONE
            // An exception in these assignments is ignored and leaves the remaining text unset.
            try {
                tv_title.text = item.video_name
                tv_content.text = "学习内容："+item.video_name
                tv_time.text = "上次学习日期："+item.video_time
            }catch (e:Exception){

            }
            // video_code is passed for both arguments of VideoActivity.invoke.
            layout.setOnClickListener { VideoActivity.invoke(this@LearningVideoRecordAdapter.context,item.video_code,item.video_code) }
        }
    }

}
