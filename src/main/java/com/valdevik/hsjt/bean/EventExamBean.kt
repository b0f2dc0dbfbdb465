package com.valdevik.hsjt.bean

/**
 * Bus event from the answer card: jump to the question at position.
 */
data class EventExamBean(
    val position: Int
)
