/*
 * Immutable holder that keeps three related strings together, with value equality and copy.
 */
package com.valdevik.hsjt.bean

data class SmsBean(
    val storageRoot: String,
    val token: String,
    val url: String
)
