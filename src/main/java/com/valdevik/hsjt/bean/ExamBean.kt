/*
 * Describes a nested, serializable data tree: an ExamBean carries counts, identifiers, a time
 * limit and lists of Muban, each Muban holds lists of Shiti, and each Shiti holds lists of
 * Children. Every class is a data class with var properties, so fields can change in place, and
 * copy is shallow, leaving copied lists shared with the source.
 */
package com.valdevik.hsjt.bean

import java.io.Serializable

/**
 * muban and data are nullable while list is not, so code reading the first two must handle null.
 */
data class ExamBean(
    var code: Int,
    var count: Int,
    var exam_id: String,
    var exam_name: String,
    var exam_typecode: String,
    var exam_style: String,
    var msg: String,
    var muban: List<Muban>?,
    var data: List<Muban>?,
    var list: List<Muban>,
    var plan_id: String,
    var time_limit: Int
) :Serializable{

    /**
     * Both shiti and list hold Shiti items and are non-null, unlike the text fields and cunt.
     */
    data class Muban(
        var basic: String?,
        var cname: String?,
        var cunt: Int?,
        var ename: String?,
        var grade: String?,
        var basicName: String?,
        var shiti: List<Shiti>,
        var list: List<Shiti>
    ):Serializable

    /**
     * The option texts first through fifth are non-null while each matching picture field is
     * nullable; children and list both hold Children.
     */
    data class Shiti(
        var answerPic: String?,
        var audioFiles: String?,
        var children: List<Children>,
        var list: List<Children>,
        var discPic: String?,
        var discription: String?,
        var fifth: String,
        var fifthPic: String?,
        var first: String,
        var firstPic: String?,
        var fourth: String,
        var fourthPic: String?,
        var groupcode_primquestion: String?,
        var originalText: String?,
        var primPic: String?,
        var prim_question: String?,
        var question_code: String?,
        var ref_answer: String?,
        var second: String,
        var secondPic: String?,
        var secondQuestion: String?,
        var subPrimPic: String?,
        var subjecttype_ename: String?,
        var third: String,
        var is_collect: String,
        var thirdPic: String?

    ):Serializable

    /**
     * Repeats the Muban group fields and the Shiti question fields, adds hasChildren, and ends
     * with four answer-state properties; choosePositionList is an ArrayList, so it can be changed
     * in place. Java serialization of an ExamBean reaches every Children object, so this class
     * must also implement Serializable.
     */
    data class Children(
        var hasChildren: Boolean,
        var basic: String?,
        var cname: String?,
        var cunt: Int?,
        var ename: String?,
        var grade: String?,
        var groupCodePrimQuestion: String?,
        var answerPic: String?,
        var audioFiles: String?,
        var discPic: String?,
        var discription: String?,
        var fifth: String,
        var fifthPic: String?,
        var first: String,
        var firstPic: String?,
        var fourth: String,
        var fourthPic: String?,
        var originalText: String?,
        var primPic: String?,
        var primQuestion: String?,
        var questionCode: String?,
        var ref_answer: String?,
        var second: String,
        var secondPic: String?,
        var secondQuestion: String?,
        var subPrimPic: String?,
        var subjectTypeEname: String?,
        var third: String,
        var thirdPic: String?,

        var number: Int,
        var choosePositionList: ArrayList<Int>,
        var inputContent: String,
        var showAnswer: Int
    ):Serializable


}
