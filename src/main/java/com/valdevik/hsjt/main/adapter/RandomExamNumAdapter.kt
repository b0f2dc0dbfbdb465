package com.valdevik.hsjt.main.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ErrorExamBean

/**
 * Question types by name, each with a field for how many questions of that type to draw.
 */
class RandomExamNumAdapter : ErrorExamNumAdapter() {

    /**
     * No total count is shown here, so tv_num keeps whatever the layout gives it.
     */
    override fun convert(holder: BaseViewHolder, item: ErrorExamBean.Data) {
        holder.setText(R.id.tv_title, item.subjectTypeEname)
        bindCount(holder, item)
    }
}
