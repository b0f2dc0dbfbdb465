package com.valdevik.hsjt.bean

/**
 * A course type shown as a banner image (type_img is the file stem).
 */
data class CourseTypeBean(
    val type_code: String,
    val type_img: String
)
