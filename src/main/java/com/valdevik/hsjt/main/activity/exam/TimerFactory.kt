package com.valdevik.hsjt.main.activity.exam

import android.os.CountDownTimer
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R

/**
 * Makes the exam's countdown.
 */
class TimerFactory(private val activity: ExamActivity) {

    /**
     * Starts and returns a countdown of millis milliseconds. Each second it shows the time left as
     * HH:mm:ss in the screen's tv_time, when its layout has one; at zero it says so and hands the
     * exam in.
     */
    fun create(millis: Long): CountDownTimer = object : CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: 3725000 ms left is 3725 s, shown as 01:02:05. Hours do not wrap, so 100
            // hours or more shows three digits.
            val s = millisUntilFinished / 1000
            activity.findViewById<TextView?>(R.id.tv_time)?.text =
                String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        }

        override fun onFinish() {
            ToastUtils.showShort("考试时间到，自动交卷")
            // The exam is handed in without any further tap from the user.
            activity.submitExam()
        }
    }.start()
}
