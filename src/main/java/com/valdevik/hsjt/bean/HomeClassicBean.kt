package com.valdevik.hsjt.bean

/**
 * Resource statistics of one first-level subject; album is its type code, lengths are minutes.
 */
data class HomeClassicBean(
    val album: String,
    val firstSubject: String,
    val videoA: Int,
    val videoB: Int,
    val videoC: Int,
    val videoACount: Int,
    val videoBCount: Int,
    val videoCCount: Int,
    val videoALength: Int,
    val videoBLength: Int,
    val videoCLength: Int,
    val ppt: Int,
    val pdf: Int
)
