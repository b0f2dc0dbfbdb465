/*
 * Wraps a list of note entries with code, count and msg values.
 */
package com.valdevik.hsjt.bean

data class LearningNotesBean(
    val code: String,
    val count: Int,
    val data: List<Data>,
    val msg: String
) {
    /**
     * Only body and title are var, so an entry's text can change after construction.
     */
    data class Data(
        val account: String,
        var body: String,
        val notesid: String,
        val productType: String,
        val publicDate: String,
        var title: String
    )
}
