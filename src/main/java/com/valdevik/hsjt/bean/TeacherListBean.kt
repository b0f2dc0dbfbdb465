/*
 * Models a response carrying lecturer records with a status code, a count and a message; every
 * property is a read-only val set at construction.
 */
package com.valdevik.hsjt.bean

/**
 * Nothing here keeps count equal to the size of LectureList.
 */
data class TeacherListBean(
    val LectureList: List<Lecture>,
    val code: Int,
    val count: Int,
    val msg: String
) {
    /**
     * Fields typed Any accept a value of any type, so readers must check or cast them before use.
     */
    data class Lecture(
        val highestEducation: Any,
        val lecturerLevel: String,
        val speakerCode: String,
        val speakerIntroduFifth: Any,
        val speakerIntroduFifthPhoto: Any,
        val speakerIntroduFirst: String,
        val speakerIntroduFirstPhoto: String,
        val positionTitle: String,
        val researchAreas: String,
        val speakerIntroduFourth: Any,
        val speakerIntroduFourthPhoto: Any,
        val speakerIntroduSecond: String,
        val speakerIntroduSecondPhoto: Any,
        val speakerIntroduThird: String,
        val speakerIntroduThirdPhoto: Any,
        val speakerName: String,
        val titleCase: String,
        val workUnit: Any,
        val workUnitShort: Any
    )
}
