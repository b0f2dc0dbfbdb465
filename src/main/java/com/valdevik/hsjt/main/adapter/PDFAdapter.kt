/*
 * Lists course documents, each either a PDF or a PPT, and opens the chosen one in PDFViewActivity;
 * convert and onItemClick apply the same emptiness test to cwppt_url, so the label, icon and
 * opened file agree.
 */
package com.valdevik.hsjt.main.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.PDFBean
import com.valdevik.hsjt.main.activity.PDFViewActivity
import kotlinx.android.synthetic.main.item_course_pdf.view.*

class PDFAdapter : BaseQuickAdapter<PDFBean, BaseViewHolder>(R.layout.item_course_pdf), OnItemClickListener{

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: PDFBean) {
        holder.itemView.apply {
            // TextUtils.isEmpty counts both null and "" as empty, and either one selects the PDF
            // name and icon.
            if(TextUtils.isEmpty(item.cwppt_url)){
                tv_title.text = item.pdf_name
                img_play_position.setImageResource(R.mipmap.ic_pdf)
            }else{
                tv_title.text = item.ppt_name
                img_play_position.setImageResource(R.mipmap.ic_ppt)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int) {
        val item = data[position]
        // PDF entries build the address from cpdf_url and PPT entries from cwppt_url, each with
        // its matching file extension.
        var url = if(TextUtils.isEmpty(item.cwppt_url)){
             "http://res.example/%s.pdf".format(item.cpdf_url)
        }else{
            "http://res.example/%s.pptx".format(item.cwppt_url)
        }
        PDFViewActivity.start(context,url)
    }

}
