package com.valdevik.hsjt.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that, once given a ratio with setDimensionRatio, takes its height from its
 * measured width. Without a ratio it measures like a plain ImageView.
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    /**
     * Keeps width:height at w:h; for example 690, 260 on a 1080 px wide view gives 406 px.
     */
    fun setDimensionRatio(w: Int, h: Int) {
        ratioWidth = w
        ratioHeight = h
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so that measuredWidth is known. The height spec is then overridden, and
        // multiplying before dividing keeps the rounding loss under 1 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A zero or negative side leaves the plain measure in place.
        if (ratioWidth > 0 && ratioHeight > 0) {
            val width = measuredWidth
            setMeasuredDimension(width, width * ratioHeight / ratioWidth)
        }
    }
}
