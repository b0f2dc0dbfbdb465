package com.valdevik.hsjt

/**
 * This text, or def when it is null or empty, so a missing value shows a placeholder rather than
 * nothing or the word "null".
 */
fun String?.validOrDefault(def: String): String = if (isNullOrEmpty()) def else this
