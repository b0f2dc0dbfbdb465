package com.valdevik.hsjt.bean

/**
 * Ten exam counters, paired by position with StudyResult.time.
 */
data class ExamTimeCount(
    val count1: Int,
    val count2: Int,
    val count3: Int,
    val count4: Int,
    val count5: Int,
    val count6: Int,
    val count7: Int,
    val count8: Int,
    val count9: Int,
    val count10: Int
)
