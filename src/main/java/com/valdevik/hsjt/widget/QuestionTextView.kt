package com.valdevik.hsjt.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * The text view of a question's stem, options, answer and analysis; it shows the rich text (text
 * with pictures) that ImageLoader builds for it.
 */
class QuestionTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
