/*
 * Holds one exam list entry as plain values; several properties cover similar data under different
 * spellings, such as examdate, examDate and exam_date.
 */
package com.valdevik.hsjt.bean

/**
 * Only examdate, test_date and exam_name accept null; every other property must be given a
 * non-null value.
 */
data class ExamListBean(
    val examTypeEName: String,
    val examdate: String?,
    val test_date: String?,
    val examDate: String,
    val exam_id: String,
    val exam_name: String?,
    val examName: String,
    val examstyle: String,
    val examtyleStr: String,
    val examtypeII: String,
    val examtypecode: String,
    val fullName: String,
    val temlExamtimeLimit: String,
    val templatecode: String,
    val exam_date: String,
    val tid: String,
    val tmplExamScore: String
)
