/*
 * Holds one user's account, profile and login details as read-only values.
 */
package com.valdevik.hsjt.bean

/**
 * Equality, hashing and copy come from all sixteen constructor properties.
 */
data class UserBean(
    val account: String,
    val collegename: String,
    val credentialsSalt: String,
    val email: String,
    val headimg: String,
    val issuper: Boolean,
    val lastlogintime: String,
    val locked: String,
    val managerid: Int,
    val password: String,
    val phone: String,
    val regdate: String,
    val role: Int,
    val sex: String,
    val token: String,
    val username: String
)
