/*
 * Holds one teacher record as fourteen read-only values, compared and hashed by all of them.
 */
package com.valdevik.hsjt.bean

/**
 * No property is nullable, and only isindex is an Int.
 */
data class TeacherBean(
    val awards: String,
    val host_project: String,
    val is_open: String,
    val isindex: Int,
    val lecture_type: String,
    val position_title: String,
    val research_areas: String,
    val research_results: String,
    val speaker_code: String,
    val speaker_introdufirst: String,
    val speaker_introdufirstphoto: String,
    val speaker_name: String,
    val tcoursetype: String,
    val work_unit: String
)
