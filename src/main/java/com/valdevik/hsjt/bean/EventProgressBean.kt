package com.valdevik.hsjt.bean

/**
 * Bus event asking the learning-progress lists to reload; msg is not read.
 */
data class EventProgressBean(
    val msg: String
)
