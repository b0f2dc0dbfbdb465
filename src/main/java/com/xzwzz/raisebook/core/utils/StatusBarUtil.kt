package com.xzwzz.raisebook.core.utils

import android.content.Context
import android.view.View

/** Makes room for the status bar above a title view, by adding its height to the view's padding (and fixed height). */
object StatusBarUtil {

    /** Adds the status bar height to [view]'s top padding, and to its height when that is fixed (> 0). */
    @JvmStatic
    fun setPaddingSmart(context: Context, view: View?) {
        if (view == null) return
        val height = statusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed height is positive. MATCH_PARENT and WRAP_CONTENT are negative, so such
        // views grow through padding alone. With a 72 px bar, a height of 144 becomes 216.
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        addTopPadding(view, height)
    }

    /** Adds the status bar height to [view]'s top padding. */
    @JvmStatic
    fun setPadding(context: Context, view: View?) {
        if (view == null) return
        addTopPadding(view, statusBarHeight(context))
    }

    private fun addTopPadding(view: View, extra: Int) =
        view.setPadding(view.paddingLeft, view.paddingTop + extra, view.paddingRight, view.paddingBottom)

    private fun statusBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // A missing resource gives id 0, and then nothing is added.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
