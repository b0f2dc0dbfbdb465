package com.valdevik.hsjt.bean

/**
 * An episode of a course series; sent on the bus to play it. type is set by the app, not the
 * server: 1 when the user tapped the row, 0 when it was picked automatically.
 */
data class CourseCatalogBean(
    val course_id: String,
    val course_name: String,
    var type: Int = 0
)
