/*
 * Binds each home theme as a row of up to four course cards plus a "more" link. Each bind looks up
 * the four card slots with their image and text views. It fills the first slots from the theme's
 * course list and hides the rest. A card tap opens the video screen for its course. The more link
 * opens ThemeActivity with the theme id, the theme name and one of two banner images.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.HomeThemeListBean
import com.valdevik.hsjt.main.activity.ThemeActivity
import com.valdevik.hsjt.main.activity.VideoActivity
import com.valdevik.hsjt.widget.RatioImageView

//首页主题列表
class HomeThemeAdapter : BaseQuickAdapter<HomeThemeListBean.Theme, BaseViewHolder>(R.layout.item_home_theme) {

    /**
     * Banners are picked by row position modulo the list size, so adding a banner here changes the
     * rotation with no other edits.
     */
    private val bannerList = arrayListOf(R.mipmap.big_banner1, R.mipmap.big_banner2)
    override fun convert(helper: BaseViewHolder, item: HomeThemeListBean.Theme) {
        helper.setText(R.id.tv_type_name, item.topic_cname)


        // The four arrays line up by slot: index i in each array refers to the same card and to
        // item.list[i].
        val cards = arrayOf<RelativeLayout>(
            helper.itemView.findViewById(R.id.cardView1),//卡片1
            helper.itemView.findViewById(R.id.cardView2),//卡片2
            helper.itemView.findViewById(R.id.cardView3),//卡片3
            helper.itemView.findViewById(R.id.cardView4)//卡片4
        )

        val images = arrayOf<RatioImageView>(
            helper.itemView.findViewById(R.id.img_course1),//课程图片1
            helper.itemView.findViewById(R.id.img_course2),//课程图片2
            helper.itemView.findViewById(R.id.img_course3),//课程图片3
            helper.itemView.findViewById(R.id.img_course4)//课程图片4
        )

        val imageTitles = arrayOf<TextView>(
            helper.itemView.findViewById(R.id.tv_course_img_title1),//课程图片标题1
            helper.itemView.findViewById(R.id.tv_course_img_title2),//课程图片标题2
            helper.itemView.findViewById(R.id.tv_course_img_title3),//课程图片标题3
            helper.itemView.findViewById(R.id.tv_course_img_title4)//课程图片标题4
        )

        val courseTitles = arrayOf<TextView>(
            helper.itemView.findViewById(R.id.tv_course_title1),//课程标题1
            helper.itemView.findViewById(R.id.tv_course_title2),//课程标题2
            helper.itemView.findViewById(R.id.tv_course_title3),//课程标题3
            helper.itemView.findViewById(R.id.tv_course_title4)//课程标题4
        )

        // A theme of fewer than four courses fills the first slots; the cards beyond hide.
        images.take(item.list.size).forEachIndexed { index, imageView ->
            ImageLoader.loadImage(imageView, ImageLoader.imageUrl(this, item.list[index].course_image))
        }
        imageTitles.take(item.list.size).forEachIndexed { index, textView ->
            textView.text = item.list[index].course_name
        }
        courseTitles.take(item.list.size).forEachIndexed { index, textView ->
            textView.text = String.format("更新日期：%s", item.list[index].update_time)
        }

        // Every card's visibility is set on each bind because row views are recycled. INVISIBLE
        // rather than GONE keeps the hidden slots taking up space.
        cards.forEachIndexed { index, relativeLayout ->
            relativeLayout.visibility = if (index < item.list.size) View.VISIBLE else View.INVISIBLE
            // A new listener is made on each bind and holds the current theme, so a recycled card
            // never opens a course from the row it showed before.
            relativeLayout.setOnClickListener(CourseClickListener(index, this, item))
        }

        // Row 0 gets big_banner1, row 1 gets big_banner2 and row 2 gets big_banner1 again. The
        // position is read when the link is tapped, not when the row is bound.
        helper.itemView.findViewById<LinearLayout>(R.id.ll_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The two banner images take turns down the rows.
                ThemeActivity.start(context, item.tp_id.toString(), item.topic_cname, bannerList[helper.adapterPosition % bannerList.size])
            }
        })
    }

    /**
     * position is the card slot, 0 to 3, and is also the course index in theme.list, which is read
     * at click time.
     */
    private class CourseClickListener(private val position: Int, private val adapter: HomeThemeAdapter, private val theme: HomeThemeListBean.Theme) : View.OnClickListener {


        override fun onClick(v: View?) {
            VideoActivity.invoke(adapter.context, theme.list[position].course_id, theme.list[position].course_image)
        }

    }
}
