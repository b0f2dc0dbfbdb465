/*
 * Lists notes; each row's edit button opens EditNotesActivity with that note's id, title and body.
 */
package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.LearningNotesBean
import com.valdevik.hsjt.main.activity.EditNotesActivity
import kotlinx.android.synthetic.main.item_learning_notes.view.*

class LearningNotesAdapter : BaseQuickAdapter<LearningNotesBean.Data, BaseViewHolder>(R.layout.item_learning_notes) {

    override fun convert(helper: BaseViewHolder, item: LearningNotesBean.Data) {
        helper.itemView.apply {
            tv_title.text = item.title
            // Keeps the text before the first dot, so "10:30:05.0" shows as "10:30:05"; without a
            // dot the whole value shows.
            tv_time.text = item.publicDate.split(".")[0]
            tv_edit.setOnClickListener {
                // The note is read from data at the holder's position when tapped, not from the
                // item bound here.
                EditNotesActivity.start(this@LearningNotesAdapter.context,
                    2,
                    data[helper.adapterPosition].notesid,
                    data[helper.adapterPosition].title,
                    data[helper.adapterPosition].body)
            }
        }
    }

}
