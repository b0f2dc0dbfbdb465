package com.valdevik.hsjt.bean

import java.io.Serializable

/**
 * The user's collection counts; Serializable so it can travel as an extra.
 */
data class NumsBean(
    val course: Int,
    val trueExam: Int,
    val simulationExam: Int,
    val question: Int
) : Serializable
