package com.valdevik.hsjt.widget

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker

/**
 * A date picker dialog that opens on year, month (zero-based) and day, and hands the chosen date
 * to listener when the user confirms.
 */
class MyDatePickerDialog(
    context: Context,
    listener: OnDateSetListener,
    year: Int,
    month: Int,
    day: Int
) : DatePickerDialog(
    context,
    { view, y, m, d -> listener.onDateSet(view, y, m, d) },
    year,
    month,
    day
) {

    /**
     * Told the chosen date; monthOfYear is zero-based.
     */
    interface OnDateSetListener {
        /**
         * Called once the user confirms, with the platform dialog's values passed through as they
         * are, so a monthOfYear of 0 is January.
         */
        fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }
}
