package com.valdevik.hsjt.bean

/**
 * The new-courses section of the home page.
 */
data class HomeNewBean(
    val list: List<Item>
) {
    /**
     * A new course, with the same fields as HomeCourseBean.Item minus is_show_title.
     */
    data class Item(
        val course_id: String,
        val course_name: String,
        val course_image: String
    )
}
