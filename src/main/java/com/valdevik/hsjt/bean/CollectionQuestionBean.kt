/*
 * Models a response with a string code, message, count and list of collected question entries.
 */
package com.valdevik.hsjt.bean

data class CollectionQuestionBean(
    val code: String,
    val count: Int,
    val list: List<Data>,
    val msg: String
) {
    /**
     * Each entry carries prim and subprim question text with pictures.
     */
    data class Data(
        val account: String,
        val collect_date: String,
        val exam_id: String,
        val marking: Int,
        val prim_pic: String,
        val prim_question: String,
        val qcollect_id: Int,
        val question_code: String,
        val subprim_pic: String,
        val subprim_question: String
    )
}
