package com.valdevik.hsjt.bean

/**
 * A study topic; tp_id is the theme number a tap opens.
 */
data class ThemeLearningBean(
    val tp_id: Int,
    val topic_cname: String
)
