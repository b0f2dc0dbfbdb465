package com.valdevik.hsjt.bean

/**
 * The course section of the home page.
 */
data class HomeCourseBean(
    val list: List<Item>
) {
    /**
     * A course; is_show_title is set by the app, true only for the first one.
     */
    data class Item(
        val course_id: String,
        val course_name: String,
        val course_image: String,
        var is_show_title: Boolean = false
    )
}
