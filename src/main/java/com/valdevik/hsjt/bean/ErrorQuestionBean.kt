package com.valdevik.hsjt.bean

/**
 * Holder of the wrong-question book entry type.
 */
class ErrorQuestionBean {
    /**
     * A question of the wrong-question book; the texts and picture may be missing.
     */
    data class Data(
        val exam_id: String,
        val question_code: String,
        val prim_question: String?,
        val prim_pic: String?,
        val subprim_question: String?
    )
}
