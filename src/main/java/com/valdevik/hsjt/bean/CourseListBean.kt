/*
 * Holds one course list reply: a code, message, count and resource type around a list of Data
 * entries, each carrying a course or video's read-only fields.
 */
package com.valdevik.hsjt.bean

class CourseListBean(val code: String, val count: Int, val data: List<Data>, val msg: String, val resourceType: Int) {

    /**
     * clickCount is typed Any, so readers must check its runtime type before treating it as a
     * number or text.
     */
    class Data(val clickCount: Any, val course_id: String, val course_image: String, val position_title: String,
               val courseIntro: String, val course_name: String, val courseSpeak: String, val courseType: String,
               val courseTypeName: String, val courseYearth: String, val free: Boolean,
               val videoName: String, val parent_code: String, val update_time: String, val videoCode: String,
               val subject_Name: String, val course_speakname: String, val orderNum: Int, val videoLength: String
    )
}
