package com.valdevik.hsjt.main.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.SubjectBean

/**
 * The subjects to search in, one cell each; a tap selects or unselects the subject (is_sel), and
 * selected ones are shown in the main colour.
 */
class SearchTypeAdapter : BaseQuickAdapter<SubjectBean.Data, BaseViewHolder>(R.layout.item_pop_type),
        OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: SubjectBean.Data) {
        holder.setText(R.id.tv_title, item.type_name)
        holder.setTextColor(R.id.tv_title, ContextCompat.getColor(context, if (item.is_sel) R.color.colorMain else R.color.core_text))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The selection lives on the bean, so it survives recycling. Any number of subjects may be
        // selected.
        data[position].is_sel = !data[position].is_sel
        // data positions leave out header views, so headerLayoutCount is added. Without it, a list
        // with a header would redraw the wrong cell.
        notifyItemChanged(position + headerLayoutCount)
    }
}
