package com.valdevik.hsjt.main.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.valdevik.hsjt.core.glide.GlideApp
import com.valdevik.hsjt.core.glide.GlideRoundTransform

/**
 * A banner of the app's own images: each item of mDatas is a drawable resource id. corners is the
 * radius given to GlideRoundTransform, as in BannerAdapter; 0 or less leaves them square.
 */
class HomeBannerAdapter(mDatas: List<Int>, private val corners: Int) :
        com.youth.banner.adapter.BannerAdapter<Int, HomeBannerAdapter.BannerViewHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        // The image fills the whole banner page. CENTER_CROP cuts off what does not fit instead of
        // leaving bars.
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: Int, position: Int, size: Int) {
        // Transforms apply in list order: the drawable is cropped to the view first and then
        // rounded, so the corners fall on the visible edge.
        GlideApp.with(holder.imageView).load(data).transform(CenterCrop(), GlideRoundTransform(corners)).into(holder.imageView)
    }

    class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
