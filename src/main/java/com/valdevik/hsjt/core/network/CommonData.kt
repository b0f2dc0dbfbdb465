package com.valdevik.hsjt.core.network

/**
 * The envelope every endpoint answers with: `{code, msg, count, data}`.
 *
 * A code of 0 means success and data holds the result; any other code is a failure described by
 * msg. count is the total number of rows for paged lists. Gson fills the fields, so data (and msg)
 * may be null whatever T is.
 */
class CommonData<out T>(
    val code: Int,
    val msg: String?,
    val count: Int,
    val data: T?
)
