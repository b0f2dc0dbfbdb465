package com.valdevik.hsjt.bean

/**
 * Bus event asking the training list to load the course course_id.
 */
data class CourseXlEventBean(
    val course_id: String
)
