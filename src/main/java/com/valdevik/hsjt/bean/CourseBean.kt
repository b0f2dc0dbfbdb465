package com.valdevik.hsjt.bean

/**
 * A daily lesson; also sent on the bus to switch the playing lesson.
 */
data class CourseBean(
    val course_id: String,
    val every_name: String,
    val course_image: String,
    val video_url: String
)
