package com.valdevik.hsjt.bean

/**
 * A popular course with its click count.
 */
data class HomeHotRecommendBean(
    val courseImage: String,
    val courseName: String,
    val clickCount: Int
)
