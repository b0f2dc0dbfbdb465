/*
 * Feeds a list of image URL strings into the youth banner carousel, one page per string.
 * onCreateHolder builds a full-size, center-cropped RatioImageView for each page. onBindView loads
 * that page's URL into the view through Glide, rounding the corners by the radius given at
 * construction.
 */
package com.valdevik.hsjt.main.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.valdevik.hsjt.AppContext
import com.valdevik.hsjt.core.glide.GlideApp
import com.valdevik.hsjt.core.glide.GlideRoundTransform
import com.valdevik.hsjt.widget.RatioImageView

class BannerAdapter(mDatas: List<String>,
                    private val corners: Int) :
        com.youth.banner.adapter.BannerAdapter<String, BannerAdapter.BannerViewHolder>(mDatas) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        var imageView = RatioImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        // The disk cache keeps only the fetched source data (DiskCacheStrategy.DATA). CenterCrop
        // runs before GlideRoundTransform, so the corners are rounded on the already-cropped
        // bitmap.
        GlideApp.with(AppContext.instance.context())
                .load(data)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(CenterCrop(), GlideRoundTransform(corners))
                .into(holder.imageView)
    }

    inner class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {

    }

}
