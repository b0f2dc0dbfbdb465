package com.valdevik.hsjt.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Reports how far recyclerView has scrolled from its top, as a share of distance (pixels): 0 at
 * the top, 1 from distance on (it does not go beyond 1).
 */
class RecycerScrollListener(
    private val recyclerView: RecyclerView,
    private val distance: Float,
    private val listener: EventListener
) : RecyclerView.OnScrollListener() {

    /**
     * Told the scrolled share after every scroll.
     */
    interface EventListener {
        fun onOffsetChange(showPercent: Float)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Reads the total offset rather than dy. With distance 200, an offset of 50 gives 0.25 and
        // an offset of 300 gives 1.
        val offset = this.recyclerView.computeVerticalScrollOffset()
        listener.onOffsetChange((offset / distance).coerceAtMost(1f))
    }
}
