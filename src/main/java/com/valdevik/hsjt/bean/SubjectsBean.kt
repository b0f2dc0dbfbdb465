/*
 * Pairs code and msg strings with a read-only list of typeCode and typeName entries.
 */
package com.valdevik.hsjt.bean

data class SubjectsBean(
    val code: String,
    val list: List<Data>,
    val msg: String
) {
    data class Data(
        val typeCode: String,
        val typeName: String
    )
}
