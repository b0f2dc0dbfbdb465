package com.valdevik.hsjt.main.activity

import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.glide.GlideApp

/**
 * Base of the screens that play a video in the player of their layout. The subclass hands over
 * its player; the base gives it a cover and a source, and pauses, resumes and releases it with the
 * screen.
 */
abstract class VideoDetailBaseActivity<T : StandardGSYVideoPlayer> : BaseActivity() {

    /**
     * The player of the subclass's layout, or null when it has none.
     */
    abstract fun getPlayer(): T?

    /**
     * Shows the image at url on the player until playback starts.
     */
    protected fun loadCover(url: String) {
        // Without a player this does nothing.
        val player = getPlayer() ?: return
        val cover = ImageView(this)
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideApp.with(this).load(url).into(cover)
        // Each call builds a new ImageView as the cover.
        player.setThumbImageView(cover)
    }

    /**
     * Gives the player a new source. It does not start playing: that is the start button's job.
     */
    protected fun setUpVideo(url: String) {
        getPlayer()?.setUp(url, true, "")
    }

    override fun onPause() {
        super.onPause()
        // Safe-call because getPlayer may return null; the same holds for resume and destroy.
        getPlayer()?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        getPlayer()?.onVideoResume()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy, while the activity's views are still in
        // place.
        getPlayer()?.release()
        super.onDestroy()
    }
}
