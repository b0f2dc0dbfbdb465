package com.valdevik.hsjt.bean

/**
 * A page of a subject's courses.
 */
data class MoreCourseBean(
    val list: List<CourseListBean.Data>
)
