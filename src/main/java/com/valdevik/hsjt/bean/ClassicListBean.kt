package com.valdevik.hsjt.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the classic list; itemType picks which one of the three beans is set (0 subject,
 * 1 exam, 8/9/99 course), the others stay null.
 */
class ClassicListBean(
        override val itemType: Int,
        val courseListBean: CourseListBean.Data? = null,
        subject: ExamSubjectListBean.Subject? = null,
        exam: ExamSubjectListBean.Exam? = null
) : MultiItemEntity {
    /**
     * Fixed at construction. Which one is non-null follows itemType, so check itemType before
     * reading.
     */
    val subjectListBean: ExamSubjectListBean.Subject? = subject
    val examListBean: ExamSubjectListBean.Exam? = exam
}
