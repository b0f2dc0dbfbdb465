/*
 * Carries a code, a count, a message and one Data entry per collected exam.
 */
package com.valdevik.hsjt.bean

data class CollectionExamBean(
    val code: String,
    val count: Int,
    val data: List<Data>,
    val msg: String
) {
    /**
     * Each entry joins the collect id and date with the exam's own fields.
     */
    data class Data(
        val account: String,
        val collectDate: String,
        val ecollectid: Int,
        val exam_date: String,
        val exam_id: String,
        val exam_name: String,
        val examStyle: Int,
        val examTypeCode: String,
        val marking: Int,
        val templateCode: String
    )
}
