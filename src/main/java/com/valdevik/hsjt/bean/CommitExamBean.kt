/*
 * Models an exam-commit response; unlike CollectionQuestionBean, its code is an Int.
 */
package com.valdevik.hsjt.bean

data class CommitExamBean(
    val code: Int,
    val grade: String,
    val gradedCount: String,
    val msg: String
)
