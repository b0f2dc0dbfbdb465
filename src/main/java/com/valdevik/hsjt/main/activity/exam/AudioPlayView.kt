package com.valdevik.hsjt.main.activity.exam

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valdevik.hsjt.AudioPlayManager

/**
 * The play button of a question's audio clip: a play/pause icon and a label. A tap plays the clip
 * bound last, or stops it when it is the one playing; AudioPlayManager keeps one clip playing at a
 * time.
 */
class AudioPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val label = TextView(context)
    private var url = ""
    /**
     * -1 until bindAudio is called.
     */
    private var position = -1

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(icon)
        addView(label)
        showPlaying(false)
        setOnClickListener {
            // A clip is identified by url and position together, so the same url in two rows
            // counts as two clips.
            if (AudioPlayManager.isPlaying(url, position)) {
                AudioPlayManager.stop()
            } else {
                // The lambda puts the play icon back when AudioPlayManager calls it.
                AudioPlayManager.play(this, url, position) { showPlaying(false) }
                // The icon follows the manager's state after the call instead of assuming playback
                // started.
                showPlaying(AudioPlayManager.isPlaying(url, position))
            }
        }
    }

    /**
     * Binds the clip at url for the list row at position. A recycled view shows as playing only
     * when that row's clip is the one playing.
     */
    fun bindAudio(url: String, position: Int) {
        this.url = url
        this.position = position
        showPlaying(AudioPlayManager.isPlaying(url, position))
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    private fun showPlaying(playing: Boolean) {
        icon.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        label.text = if (playing) "播放中" else "点击播放"
    }
}
