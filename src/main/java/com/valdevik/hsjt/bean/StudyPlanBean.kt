/*
 * Holds one plan record as plain values; it can be passed through Java serialization.
 */
package com.valdevik.hsjt.bean

import java.io.Serializable

data class StudyPlanBean(
    val account: String,
    val body: String,
    val create_date: String,
    val plan_id: Int,
    val product_type: String,
    var setting_date: String,
    val title: String
): Serializable
