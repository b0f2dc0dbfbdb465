package com.valdevik.hsjt.core.extension

import android.os.Handler
import android.os.Looper

import androidx.annotation.StringRes

import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.core.Initial

/**
 * Runs block on the main thread after delay milliseconds. It may be called from any thread. The
 * task is not tied to the receiver's life: it still runs after the screen is gone, so the block
 * must check what it touches.
 */
@JvmName("uiThreadOn")
fun Any.uiThread(delay: Long = 0, block: () -> Unit) {
    // receiver is not read; it only makes the call read as belonging to the caller.
    postToMain(delay, block)
}

/**
 * Same as the extension form; owner only names who posts the task and does not bind its life.
 */
fun uiThread(owner: Any, delay: Long = 0, block: () -> Unit) {
    postToMain(delay, block)
}

private fun postToMain(delay: Long, block: () -> Unit) {
    // A delay of 0 still posts, so block runs after the current main-thread work, never inline.
    Handler(Looper.getMainLooper()).postDelayed({ block() }, delay)
}

/**
 * Returns this text when it is not blank. Otherwise shows hint as a toast and returns null, so
 * callers can stop with `?: return`.
 */
fun String.access(hint: String): String? = checkInput(this, hint)

/**
 * Same as access.
 */
@JvmName("checkInputOf")
fun String.checkInput(hint: String): String? = checkInput(this, hint)

/**
 * Returns text when it is not blank. Otherwise shows hint as a toast and returns null.
 */
fun checkInput(text: String, hint: String): String? {
    // Whitespace-only input counts as empty. Text that passes is returned as typed, not trimmed.
    if (text.isBlank()) {
        ToastUtils.showShort(hint)
        return null
    }
    return text
}

/**
 * Reads a string resource through the application context held by Initial, for code that has no
 * Context at hand.
 */
fun getStringRes(@StringRes id: Int): String = Initial.context.getString(id)
