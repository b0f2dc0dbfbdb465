/*
 * Holds a response code, a message and a list of entries.
 */
package com.valdevik.hsjt.bean

/**
 * 主讲老师
 */
data class ZtjsBean(
    val code: Int,
    val `data`: List<Data>,
    val msg: String
) {
    /**
     * Every field is a string, including order_num and is_last.
     */
    data class Data(
        val grand_type_code: String,
        val is_last: String,
        val order_num: String,
        val type_code: String,
        val type_name: String
    )
}
