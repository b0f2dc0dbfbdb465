/*
 * Keeps a fixed source and title, while num and limit can be changed in place.
 */
package com.valdevik.hsjt.bean

class IntegralBean(
    val source: String,
    val title: String,
    var num: String,
    var limit: String
)
