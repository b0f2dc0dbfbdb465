package com.valdevik.hsjt.bean

/**
 * Holder of the per-question-type error count entry.
 */
class ErrorExamBean {
    /**
     * A question type with its count; input_content is the count the user types in, set by the
     * app.
     */
    data class Data(
        val e_name: String,
        val num: Int,
        val subjectTypeEname: String,
        var input_content: String = ""
    )
}
