/*
 * One row for a multi-type list adapter; itemType picks the row layout, and the exam or course
 * data may each be null.
 */
package com.valdevik.hsjt.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchBean(
        override val itemType: Int,
        var searchExamBean: SearchExamBean.Data? = null,
        var courseListBean: CourseListBean.Data? = null
):MultiItemEntity {
}
