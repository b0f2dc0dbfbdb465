/*
 * Binds hot-recommendation rows, filling in each row's course image, name and click count.
 */
package com.valdevik.hsjt.main.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.HomeHotRecommendBean

class HomeRecommendAdapter : BaseQuickAdapter<HomeHotRecommendBean, BaseViewHolder>(R.layout.sub_item_home_recommend) {

    override fun convert(helper: BaseViewHolder, item: HomeHotRecommendBean) {
        helper.itemView.findViewById<ImageView>(R.id.img_home_recommend).let {
            // The image loads at 60% of the screen width less 20dp. On a 1080 px screen where 20dp
            // is 60 px, that is (1080 - 60) * 0.6 = 612 px.
            ImageLoader.loadImageWithWidth(it, ImageLoader.imageUrl(this, item.courseImage), ((ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20f)) * 0.6).toInt())
        }
        helper.setText(R.id.tv_title, item.courseName)
        helper.setText(R.id.ll_dtk, item.clickCount.toString())
    }
}
