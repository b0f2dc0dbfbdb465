package com.valdevik.hsjt.main.activity.exam

/**
 * The exam's answer card, opened from the title bar: the sheet of every question with the answers
 * given so far, from which a question can be opened.
 */
class AnswerCard(private val activity: ExamActivity) {

    fun show() {
        // ExamActivity does all the work; this only forwards the call.
        activity.showAnswerCard()
    }
}
