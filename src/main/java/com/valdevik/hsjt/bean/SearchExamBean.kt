/*
 * Models an exam search response, pairing a status code and message with a list of matching exams.
 */
package com.valdevik.hsjt.bean

data class SearchExamBean(
        val code: String,
        val `data`: List<Data>,
        val msg: String
) {
    /**
     * One matching exam; SearchBean holds it in searchExamBean to show an exam row.
     */
    data class Data(
            val author: String,
            val click_count: Int,
            val exam_date: String,
            val exam_id: String,
            val exam_name: String,
            val exam_style: String,
            val exam_typecode: String,
            val full_name: String,
            val is_open: String,
            val product_type: String,
            val source_id: String,
            val template_code: String
    )
}
