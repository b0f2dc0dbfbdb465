package com.valdevik.hsjt.main.adapter

import android.text.TextWatcher
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ErrorExamBean

/**
 * Question types with the number of wrong questions in each, and a field for how many of them to
 * draw; what is typed is kept, trimmed, in the row's input_content.
 */
open class ErrorExamNumAdapter : BaseQuickAdapter<ErrorExamBean.Data, BaseViewHolder>(R.layout.item_exam_num) {

    override fun convert(holder: BaseViewHolder, item: ErrorExamBean.Data) {
        holder.setText(R.id.tv_title, item.e_name)
        holder.setText(R.id.tv_num, String.format("共%d题", item.num))
        bindCount(holder, item)
    }

    /**
     * RandomExamNumAdapter uses this too. The order matters: the old watcher comes off, the text
     * is set, then the new watcher goes on. Attaching before setText would write the fill back
     * into input_content.
     */
    protected fun bindCount(holder: BaseViewHolder, item: ErrorExamBean.Data) {
        val input = holder.getView<EditText>(R.id.et_num)
        // A recycled row still has the watcher of the row it showed before; it is removed first,
        // so setting this row's text does not write into that row.
        (input.tag as? TextWatcher)?.let { input.removeTextChangedListener(it) }
        input.setText(item.input_content)
        // The tag keeps this watcher for the next bind of the view. Anything else stored in the
        // tag is overwritten.
        input.tag = input.doAfterTextChanged { item.input_content = it.toString().trim() }
    }
}
