package com.valdevik.hsjt.bean

/**
 * Holder of the exam calendar's entry type.
 */
class CalendarBean {
    /**
     * One exam calendar entry: the exam and its date.
     */
    data class Calendar(
        val exam_name: String,
        val exam_date: String
    )
}
