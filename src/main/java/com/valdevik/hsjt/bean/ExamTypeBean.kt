package com.valdevik.hsjt.bean

/**
 * Holder of the question-type entry type.
 */
class ExamTypeBean {
    /**
     * A question type: its display name and its code.
     */
    data class CNameAndeName(
        val cName: String,
        val subjectTypeEname: String
    )
}
