package com.valdevik.hsjt.bean

/**
 * A page of the courses of one party-history section.
 */
data class MorePartsHistoryBean(
    val list: List<CourseListBean.Data>
)
