package com.valdevik.hsjt.bean

/**
 * The user's study statistics; the rca slots of the records follow the order of topSubject.
 */
data class LearningProBean(
    val courseRecord: CourseRecord,
    val examRecord: CourseRecord,
    val courseTime: CourseTime,
    val examTime: ExamTime,
    val topSubject: List<TopSubject>,
    val studyResult: StudyResult,
    val gradeDetail: List<GradeDetail>
) {
    /**
     * Answered papers: synchronous self-tests, topic contests, daily practice.
     */
    data class ExamTime(
        val tbzcCount: Int,
        val ztjsCount: Int,
        val mrylCount: Int
    )

    /**
     * Only the name is kept. Its index in topSubject matches the rca slot of courseRecord and
     * examRecord.
     */
    data class TopSubject(
        val type_name: String
    )

    /**
     * One graded exam; test_date is "yyyy-MM-dd ...".
     */
    data class GradeDetail(
        val exam_name: String,
        val score: Double,
        val test_date: String
    )
}
