package com.valdevik.hsjt.bean

/**
 * An exhibition hall; img is the file stem of its picture.
 */
data class RedPavilionBean(
    val title: String,
    val img: String,
    val content: String
)
