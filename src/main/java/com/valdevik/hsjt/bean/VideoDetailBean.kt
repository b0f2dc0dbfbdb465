/*
 * Carries one course video's details, with is_collection the only mutable field.
 */
package com.valdevik.hsjt.bean

/**
 * Changing is_collection alters equality and hash results.
 */
data class VideoDetailBean(
    val course_id: String,
    val course_image: String,
    val course_intro: String,
    val course_name: String,
    val course_speakname: String,
    var is_collection: Int,
    val update_time: String,
    val video_intro: String,
    val video_url: String,
    val xl_courseid: String
)
