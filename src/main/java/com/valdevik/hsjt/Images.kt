package com.valdevik.hsjt

import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valdevik.hsjt.core.glide.GlideApp

/**
 * Loads the picture at url into view, bypassing both caches, so a verification image loaded again
 * from the same URL is fetched fresh.
 */
fun loadImage(view: ImageView, url: String) {
    // Same request as ImageLoader.loadCodeImage. Unlike ImageLoader.loadImage, it skips both
    // caches.
    GlideApp.with(view)
        .load(url)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(view)
}

/**
 * Loads the picture at url into this view.
 */
fun ImageView.loadImageUrl(url: String) {
    GlideApp.with(this).load(url).into(this)
}
