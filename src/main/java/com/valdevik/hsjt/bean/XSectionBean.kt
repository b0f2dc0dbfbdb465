package com.valdevik.hsjt.bean

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * One cell of the exam's answer card: a header with the title of a question group, or a question
 * (entity). Headers have item type SectionEntity.HEADER_TYPE (-99), questions NORMAL_TYPE.
 */
class XSectionBean(
    override val isHeader: Boolean,
    val header: String?,
    var entity: ExamBean.Children?
) : SectionEntity
