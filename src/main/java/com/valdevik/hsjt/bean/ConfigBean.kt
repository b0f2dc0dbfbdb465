package com.valdevik.hsjt.bean

/**
 * The server's config document (switches, home banners, year ranges), kept in UserSession.
 * Immutable holder; every property is non-null, so a payload field typed as a String must be
 * present unless the parser bypasses Kotlin null checks.
 */
data class ConfigBean(
    val isopencon: String,
    val isopenregist:Int,val isopendangxiao:Int,
    val ban_url:String,
    val banner_list: List<Banner>,
    val course_type_date: String,
    val course_type_date_list: List<CourseTypeDate>,
    val product_type: String,
    val project_date: String,
    val project_date_list: List<ProjectDate>,
    val t_id: Int
    ){
/**
 * is_skip and type are kept as text, so compare them as strings, not numbers.
 */
data class Banner(
    val banner_content_url: String,
    val banner_title: String,
    val banner_url: String,
    val is_skip: String,
    val line_url: String,
    val type: String
)

/**
 * Structurally identical to ProjectDate; kept as separate types so course dates and project dates
 * cannot be swapped by mistake.
 */
data class CourseTypeDate(
    val end_date: String,
    val start_date: String
)

/**
 * Same fields as CourseTypeDate. Both dates stay in the text form the server sends.
 */
data class ProjectDate(
    val end_date: String,
    val start_date: String
)
}
