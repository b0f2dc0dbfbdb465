/*
 * Carries a code, a count, a message and one Data entry per collected course.
 */
package com.valdevik.hsjt.bean

data class CollectionCourseBean(
    val code: String,
    val count: Int,
    val data: List<Data>,
    val msg: String
) {
    /**
     * Each entry joins the collect id and date with the course's own fields.
     */
    data class Data(
        val account: String,
        val ccollect_id: Int,
        val class_time: String,
        val collect_date: String,
        val course_id: String,
        val course_name: String,
        val updateTime: String,
        val course_image: String,
        val speaker_name: String,
        val course_type: String,
        val full_name: String,
        val marking: Int,
        val video_length: String
    )
}
