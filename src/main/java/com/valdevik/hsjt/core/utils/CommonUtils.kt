package com.valdevik.hsjt.core.utils

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView

/**
 * Small helpers shared by the screens.
 */
object CommonUtils {

    /**
     * The app's version code, as the package manager reports it.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * Counts down 60 seconds on view, the "get code" button: it shows the seconds left
     * ("59s", "58s" ...) and cannot be tapped meanwhile; at the end it shows finishText and can be
     * tapped again.
     */
    fun startTimer(view: TextView, finishText: String) {
        // Disabled first, so a tap cannot start a second timer while this one runs.
        view.isEnabled = false
        object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors: 59 400 ms left shows "59s".
                view.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                view.text = finishText
                view.isEnabled = true
            }
        }.start()
    }
}
