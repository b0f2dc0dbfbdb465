/*
 * Holds one question-detail response as immutable values: a code, message and user answer wrap a
 * nested Data record of string fields. Being data classes, both get generated equals, hashCode,
 * copy and componentN from their constructor properties.
 */
package com.valdevik.hsjt.bean

/**
 * 题详bean
 */
data class QuestionDetailBean(
    val code: String,
    val `data`: Data,
    val msg: String,
    val user_answer: String
) {
    /**
     * Every property here is a non-null String except answer_pic, disc_pic and first_pic through
     * fifth_pic, which accept null, so callers must null-check those seven before use. primPic
     * stays non-null.
     */
    data class Data(
        val absoluteDifficulty: String,
        val basic: String,
        val bsiscName: String,
        val children: String,
        val directions: String,
        val discription: String,
        val examTypeCode: String,
        val audio_files: String,
        val primPic: String,
        val answer_pic: String?,
        val disc_pic: String?,
        val first_pic: String?,
        val second_pic: String?,
        val third_pic: String?,
        val fourth_pic: String?,
        val fifth_pic: String?,
        val fifth: String,
        val first: String,
        val fourth: String,
        val isCollect: String,
        val keyword: String,
        val orderCode: String,
        val original_text: String,
        val prim_question: String,
        val processDate: String,
        val questionCode: String,
        val questiontype: String,
        val ref_answer: String,
        val second: String,
        val second_question: String,
        val sourceID: String,
        val subjectStyle: String,
        val subjectTypeEname: String,
        val third: String
    )
}
