/*
 * Holds six non-null String values for a teacher, compared and hashed by all six.
 */
package com.valdevik.hsjt.bean

data class TeacherDetailBean(
    val position_title: String,
    val research_areas: String,
    val research_results: String,
    val speaker_code: String,
    val speaker_introdufirstphoto: String,
    val speaker_name: String
)
