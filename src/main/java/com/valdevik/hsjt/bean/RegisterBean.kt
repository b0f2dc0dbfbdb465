package com.valdevik.hsjt.bean

/**
 * Result of registration; the server echoes the new account and its phone.
 */
class RegisterBean {
    /**
     * The one shape read from the reply, with account and phone both non-null.
     */
    data class Data(
        val account: String,
        val phone: String
    )
}
