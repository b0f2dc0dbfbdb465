/*
 * Holds the same eighteen Int counters as CourseRecord, but as a separate data class type.
 */
package com.valdevik.hsjt.bean

/**
 * Generated equals checks the class, so a CourseTime never equals a CourseRecord with identical
 * counts; component1 is rca10Count.
 */
data class CourseTime(
        val rca10Count: Int,
        val rca11Count: Int,
        val rca12Count: Int,
        val rca13Count: Int,
        val rca14Count: Int,
        val rca15Count: Int,
        val rca16Count: Int,
        val rca17Count: Int,
        val rca18Count: Int,
        val rca1Count: Int,
        val rca2Count: Int,
        val rca3Count: Int,
        val rca4Count: Int,
        val rca5Count: Int,
        val rca6Count: Int,
        val rca7Count: Int,
        val rca8Count: Int,
        val rca9Count: Int
)
