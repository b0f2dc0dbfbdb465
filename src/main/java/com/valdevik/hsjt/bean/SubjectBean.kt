/*
 * Wraps a read-only list of nested Data entries, each describing one item by codes, flags and
 * ordering.
 */
package com.valdevik.hsjt.bean

data class SubjectBean(
    val list: List<Data>
) {
    data class Data(
        val grand_typecode: String,
        val is_last: Int,
        val is_open: Int,
        val mark_id: String,
        val order_num: Int,
        val tcourse_type: String,
        val type_code: String,
        var is_sel: Boolean,
        val type_name: String
    )
}
