/*
 * Wraps a list of TeacherBean values in one immutable data class.
 */
package com.valdevik.hsjt.bean

data class HomeTeacherBean(
    val list: List<TeacherBean>
)
