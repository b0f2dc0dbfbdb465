package com.valdevik.hsjt.bean

/**
 * A subject's children (isExam 0, subjectList) or its exams (isExam 1, examList).
 */
data class ExamSubjectListBean(
    val isExam: Int,
    val subjectList: List<Subject>,
    val examList: List<Exam>
) {
    /**
     * An entry of subjectList, read when isExam is 0. For 1 the rows come from examList.
     */
    data class Subject(
        val typeCode: String,
        val typeName: String
    )

    /**
     * examstyle: 3, 4 and 5 have their own icons.
     */
    data class Exam(
        val examid: String,
        val examname: String,
        val examdate: String,
        val examstyle: Int
    )
}
