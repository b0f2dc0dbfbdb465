/*
 * Paints a bubble behind its text. onDraw fills a rounded box over the view's height minus
 * arrowHeight and a triangle in the strip below it, then lets the text view draw the text on top.
 * The extra bottom padding reserves that strip, so the text stays inside the box.
 */
package com.valdevik.hsjt.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * A speech bubble: the text sits in a rounded box with a small arrow under its middle, pointing
 * down at the chart point the marker belongs to.
 */
class ArrowTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * 6 dp in pixels, used as the arrow's height and as half its base; at density 2 the arrow is
     * 24 px wide and 12 px tall.
     */
    private val arrowHeight = 6 * resources.displayMetrics.density
    private val radius = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CC333333") }
    private val box = RectF()
    private val arrow = Path()

    init {
        setTextColor(Color.WHITE)
        val pad = (6 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad + arrowHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        box.set(0f, 0f, width.toFloat(), height - arrowHeight)
        canvas.drawRoundRect(box, radius, radius, paint)
        arrow.reset()
        arrow.moveTo(width / 2f - arrowHeight, box.bottom)
        arrow.lineTo(width / 2f + arrowHeight, box.bottom)
        arrow.lineTo(width / 2f, height.toFloat())
        arrow.close()
        canvas.drawPath(arrow, paint)
        // The text is drawn last, so it sits over the bubble.
        super.onDraw(canvas)
    }
}
