package com.valdevik.hsjt.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A section of the home list, built by the app; type picks the one set field: 1 homeNewList,
 * 2 homeCourse, 3 homeTeacher, 4 themesList.
 */
class HomeBean(
        val type: Int,
        val homeNewList: List<HomeNewBean.Item>? = null,
        val homeCourse: HomeCourseBean.Item? = null,
        val homeTeacher: HomeTeacherBean? = null,
        val themesList: List<HomeThemeListBean.Theme>? = null
) : MultiItemEntity {
    /**
     * The item type is the section type, so the adapter's layout for 1 to 4 decides which field it
     * reads.
     */
    override val itemType: Int
        get() = type
}
