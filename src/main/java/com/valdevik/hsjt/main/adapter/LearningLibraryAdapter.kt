/*
 * Lists textbooks as cards and opens a detail screen when one is tapped; the adapter registers
 * itself as its own item click listener, so convert handles display and onItemClick handles
 * navigation.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.LearningLibraryBean
import com.valdevik.hsjt.loadImageUrl
import com.valdevik.hsjt.main.activity.LearningLibraryDetailActivity
import kotlinx.android.synthetic.main.item_learning_library.view.*

class LearningLibraryAdapter : BaseQuickAdapter<LearningLibraryBean,BaseViewHolder>(R.layout.item_learning_library),OnItemClickListener{

    init {
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder, item: LearningLibraryBean) {
        helper.itemView.apply {
            tv_title.text = item.textbook_name
            tv_isbn.text = "ISBN：%s".format(item.isbn)
            tv_press.text = item.press
            tv_other.text = item.author
            tv_time.text = "出版时间：%s".format(item.publication_time)
            // The texbook_image value is used as a file name: for example "abc" gives abc.jpg on
            // the resource host.
            img.loadImageUrl("http://res.example/%s.jpg".format(item.texbook_image))
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int) {
        // position indexes the adapter's current data list, so the textbook opened matches the row
        // shown.
        val item = data[position]
        LearningLibraryDetailActivity.start(context,item.textbook_code,item.textbook_name)
    }

}
