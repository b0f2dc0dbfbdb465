/*
 * Pairs a code and msg with a list of exam entries.
 */
package com.valdevik.hsjt.bean

data class HotExamBean(
    val code: String,
    val `data`: List<Data>,
    val msg: String
) {
    /**
     * A plain class rather than a data class, so it gets no generated equals or copy.
     */
    class Data(
        val clickCount: Int,
        val exam_date: String,
        val exam_id: String,
        val exam_name: String,
        val examStyle: Int,
        val exam_type_code: String
    )
}
