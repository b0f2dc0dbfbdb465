/*
 * Bundles a CourseTimeCount and an ExamTimeCount with a read-only list of time strings.
 */
package com.valdevik.hsjt.bean

data class StudyResult(
    val courseTimeCount: CourseTimeCount,
    val examTimeCount: ExamTimeCount,
    val time: List<String>
)
