package com.valdevik.hsjt.bean

/**
 * A page of study records: video records or exam records, by the type asked for.
 */
data class LearningProgressBean(
    val list: List<Data>
) {
    /**
     * A video record uses the video_ fields, an exam record the others; not_answer counts the
     * paper's unanswered questions.
     */
    data class Data(
        val video_code: String,
        val video_name: String,
        val video_time: String,
        val exam_id: String,
        val exam_name: String,
        val ext_field1: String,
        val not_answer: Int,
        val test_date: String
    )
}
