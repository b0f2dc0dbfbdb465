package com.valdevik.hsjt.bean

/**
 * Reply of a theme's course list: one page of its courses.
 */
data class ThemeBean(
    val list: List<CourseListBean.Data>
)
