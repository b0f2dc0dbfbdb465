/*
 * Carries one user's profile as thirteen read-only strings.
 */
package com.valdevik.hsjt.bean

/**
 * Because this is a data class, equals, hashCode and copy use every field.
 */
data class InfoBean(
    val birthday: String,
    val collegename: String,
    val constellation: String,
    val department: String,
    val email: String,
    val homeaddress: String,
    val major: String,
    val province: String,
    val qq: String,
    val sex: String,
    val startYear: String,
    val username: String,
    val weChat: String
)
