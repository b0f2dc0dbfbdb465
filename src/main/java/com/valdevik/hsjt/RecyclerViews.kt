package com.valdevik.hsjt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a line dp high and the list's width under every row, in light grey, in a gap of its own.
 */
fun RecyclerView.addDivider(context: Context, dp: Float) {
    addItemDecoration(RowDecoration(context, dp, Color.parseColor("#EEEEEE"), true))
}

/**
 * Leaves an empty gap dp high under every row: the rows are spaced like a divided list but no
 * line shows.
 */
fun RecyclerView.hideDivider(context: Context, dp: Float) {
    addItemDecoration(RowDecoration(context, dp, Color.TRANSPARENT, true))
}

/**
 * Draws a line dp high over the bottom edge of every row, with no gap: the rows stay flush, like
 * the cells of a table.
 */
fun RecyclerView.showSquareNoGap(context: Context, dp: Float) {
    addItemDecoration(RowDecoration(context, dp, Color.parseColor("#EEEEEE"), false))
}

/**
 * Sets the rows apart with a grey band dp high under each, like a shadow between cards.
 */
fun RecyclerView.setShadow(context: Context, dp: Float) {
    addItemDecoration(RowDecoration(context, dp, Color.parseColor("#F2F2F2"), true))
}

/**
 * A band dp high across the list under each row, in color. With ownGap the band gets its own
 * space below the row; without it, it covers the row's bottom edge.
 */
private class RowDecoration(context: Context, dp: Float, color: Int, private val ownGap: Boolean) :
    RecyclerView.ItemDecoration() {

    /**
     * The dp size is rounded to the nearest pixel: 1 dp at density 2.75 gives 3.25, so 3 px.
     */
    private val height = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Without ownGap there is no offset, so rows stay flush and the band covers their bottom
        // edge.
        if (ownGap) outRect.bottom = height
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A transparent band draws nothing. The gap still comes from getItemOffsets.
        if (paint.color == Color.TRANSPARENT) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // With ownGap the band fills the gap below the row; otherwise it overlaps the row's
            // last height pixels.
            val top = if (ownGap) child.bottom else child.bottom - height
            // The band spans the list's width inside its left and right padding, drawn above the
            // rows.
            c.drawRect(
                parent.paddingLeft.toFloat(), top.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), (top + height).toFloat(), paint
            )
        }
    }
}
