/*
 * Defines an immutable event value that carries a single playOrPause flag.
 */
package com.valdevik.hsjt.event

data class PauseVideoEvent(
    val playOrPause: Boolean,
)
