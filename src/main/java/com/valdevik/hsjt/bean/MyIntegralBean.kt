package com.valdevik.hsjt.bean

/**
 * Reply of the points call: the total and the record of points earned.
 */
data class MyIntegralBean(
    val total: String,
    val list: List<IntegralBean>
)
