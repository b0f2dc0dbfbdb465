/*
 * Holds a two-level list in which each Theme carries course and topic fields plus a nested list of
 * Data entries.
 */
package com.valdevik.hsjt.bean

data class HomeThemeListBean(
    val list: List<Theme>
) {
    data class Theme(
        val course_id: String,
        val course_image: String,
        val course_name: String,
        val list: List<Data>,
        val topic_cname: String,
        val topic_name: String,
        val tp_id: Int,
        val update_time: String
    ) {
        /**
         * Repeats the Theme fields except the nested list, and adds course_speakname and isindex.
         */
        data class Data(
            val course_id: String,
            val course_image: String,
            val course_name: String,
            val course_speakname: String,
            val isindex: Int,
            val topic_cname: String,
            val topic_name: String,
            val tp_id: Int,
            val update_time: String
        )
    }
}
