/*
 * Holds one exam's detail values, all read-only strings except a single Int property.
 */
package com.valdevik.hsjt.bean

/**
 * is_collection is declared var, so its value can be changed in place after construction.
 */
data class ExamDetailBean(
    val exam_date: String,
    val exam_id: String,
    val exam_name: String,
    val exam_style: String,
    val exam_type_code: String,
    var is_collection: Int,
    val template_code: String,
    val type_name: String
)
