package com.valdevik.hsjt

import android.app.Activity
import android.media.MediaPlayer
import android.view.View

import com.blankj.utilcode.util.ToastUtils

/**
 * The one audio player behind every AudioPlayView: starting a clip stops the one playing before.
 * Screens with audio rows register while they are open; when a screen is removed, a clip started
 * from it stops, and the player is released once no screen is left.
 */
object AudioPlayManager {

    private val observers = mutableListOf<Activity>()
    private var player: MediaPlayer? = null
    private var playingView: View? = null
    private var onStop: (() -> Unit)? = null
    private var playingUrl: String? = null
    private var playingPosition = -1

    fun registerObserver(activity: Activity) {
        if (!observers.contains(activity)) observers.add(activity)
    }

    fun removeObserver(activity: Activity) {
        observers.remove(activity)
        // A clip keeps playing while other screens remain, unless its own view belongs to the
        // screen being removed.
        if (observers.isEmpty() || playingView?.context === activity) stop()
    }

    /**
     * Whether the clip at url is playing for the row at position.
     */
    fun isPlaying(url: String, position: Int): Boolean =
        player != null && url == playingUrl && position == playingPosition

    /**
     * Plays url for the row at position, shown by view, after stopping whatever played before.
     * onStop runs when this clip stops, for whatever reason. A clip that cannot be opened shows a
     * toast and leaves nothing playing.
     */
    fun play(view: View, url: String, position: Int, onStop: () -> Unit) {
        // Stopping first runs the previous row's onStop before the new callback is stored, so the
        // old row resets, not this one.
        stop()
        val mp = MediaPlayer()
        player = mp
        playingView = view
        playingUrl = url
        playingPosition = position
        this.onStop = onStop
        // prepareAsync returns before the clip is ready, so playback starts only here.
        mp.setOnPreparedListener { it.start() }
        mp.setOnCompletionListener { stop() }
        mp.setOnErrorListener { _, _, _ ->
            stop()
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            mp.setDataSource(url)
            mp.prepareAsync()
        } catch (e: Exception) {
            // This stop also runs the onStop just stored, so the row returns to its idle look.
            stop()
            ToastUtils.showShort("音频无法播放")
        }
    }

    /**
     * Stops and releases the player, and tells the clip's row.
     */
    fun stop() {
        player?.release()
        player = null
        // Cleared before it runs, so a callback that calls stop or play again does not run itself
        // twice.
        val stopped = onStop
        onStop = null
        playingView = null
        playingUrl = null
        playingPosition = -1
        stopped?.invoke()
    }
}
