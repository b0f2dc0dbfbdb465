/*
 * Shows one mixed list of courses, live courses, specialist courses, exam subjects and exams,
 * choosing a row layout and a bind routine from each bean's item type. init maps each type code to
 * a layout. convert dispatches on the holder's view type to fill the matching nested bean.
 * onItemClick dispatches on the data item's type to open a video, another subject list or exam
 * preparation. A row whose nested bean for its type is null is left unbound, and clicking it does
 * nothing.
 */
package com.valdevik.hsjt.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ClassicListBean
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.bean.ExamSubjectListBean
import com.valdevik.hsjt.core.extension.getStringRes
import com.valdevik.hsjt.main.activity.ClassicListActivity
import com.valdevik.hsjt.main.activity.VideoActivity
import com.valdevik.hsjt.main.activity.exam.PrepareExamAntivity

class ClassicListAdapter : BaseMultiItemQuickAdapter<ClassicListBean, BaseViewHolder>(null),
        OnItemClickListener {
    /**
     * These item-type codes are registered in init, and each ClassicListBean's itemType must be
     * one of them, because it picks both the row layout and the click route. The three course
     * codes share item_course_list and differ only in which fields they bind.
     */
    private var typeSubject = 0
    private val typeCourse = 8
    private val typeCourseLive = 9
    private val typeExam = 1
    private val typeCourseSpecial = 99

    init {
        setOnItemClickListener(this)
        addItemType(typeCourse, R.layout.item_course_list)
        addItemType(typeCourseLive, R.layout.item_course_list)
        addItemType(typeCourseSpecial, R.layout.item_course_list)
        addItemType(typeSubject, R.layout.item_exam_sub)
        addItemType(typeExam, R.layout.item_exam_list)
    }

    /**
     * holder.itemViewType is the itemType of the item being bound, so each branch fills the layout
     * registered for that type in init.
     */
    override fun convert(holder: BaseViewHolder, item: ClassicListBean) {
        when (holder.itemViewType) {
            typeCourse -> {
                item.courseListBean?.let { courseItem ->
                    bindCourse(holder, courseItem)
                }
            }
            typeCourseLive -> {
                item.courseListBean?.let { courseLiveItem ->
                    bindCourse(holder, courseLiveItem)
                }
            }
            typeSubject -> {
                item.subjectListBean?.let {
                    bindSubject(holder, it)
                }
            }
            typeExam -> {
                item.examListBean?.let {
                    bindExam(holder, it)
                }
            }
            // Specialist courses reuse the course layout but show the speaker and the position
            // title in place of the update date.
            typeCourseSpecial -> {
                item.courseListBean?.let { courseItem ->
                    bindCourseWithPosition(holder, courseItem)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Dispatch reads itemType from the data list at the clicked position, so it follows the
        // same codes as convert.
        when (data[position].itemType) {
            typeCourse -> {
                data[position].courseListBean?.let {
                    VideoActivity.invoke(context, it.course_id, it.course_image)
                }
            }
            // Live courses open the player with parent_code in the first two arguments and
            // videoCode as a third, in place of the course id and image that plain courses pass.
            typeCourseLive -> {
                data[position].courseListBean?.let {
                    VideoActivity.invoke(context, it.parent_code, it.parent_code, it.videoCode)
                }
            }
            // A subject row opens ClassicListActivity again, passing the subject's code, its name
            // and the mode string "examSearch".
            typeSubject -> {
                data[position].subjectListBean?.let {
                    ClassicListActivity.start(context, it.typeCode, it.typeName, "examSearch")
                }
            }
            typeExam -> {
                data[position].examListBean?.let {
                    PrepareExamAntivity.launch(context, it.examid)
                }
            }
            typeCourseSpecial -> {
                data[position].courseListBean?.let {
                    VideoActivity.invoke(context, it.course_id, it.course_image)
                }
            }
        }
    }

    private fun bindCourse(holder: BaseViewHolder, data: CourseListBean.Data) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.course_name
        holder.itemView.findViewById<TextView>(R.id.tv_length).text =
                String.format("主讲：%s", data.course_speakname)
        // Only the text before the first space of update_time is kept, so "A B" shows "A", and a
        // value with no space is shown whole.
        holder.itemView.findViewById<TextView>(R.id.tv_type).text =
                String.format(getStringRes(R.string.updated_date), data.update_time.split(" ")[0])
        ImageLoader.loadImage(holder.itemView.findViewById(R.id.img_course), ImageLoader.imageUrl(this, data.course_image))

    }

    private fun bindCourseWithPosition(holder: BaseViewHolder, data: CourseListBean.Data) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.course_name
        holder.itemView.findViewById<TextView>(R.id.tv_length).text =
                String.format("主讲专家：%s", data.course_speakname)
        holder.itemView.findViewById<TextView>(R.id.tv_type).text =
                String.format("职务职称%s", data.position_title)
        ImageLoader.loadImage(holder.itemView.findViewById(R.id.img_course), ImageLoader.imageUrl(this, data.course_image))
    }

    private fun bindSubject(holder: BaseViewHolder, subject: ExamSubjectListBean.Subject) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = subject.typeName
    }

    private fun bindExam(holder: BaseViewHolder, exam: ExamSubjectListBean.Exam) {
        holder.itemView.findViewById<TextView>(R.id.tv_exam_title).text = exam.examname
        holder.itemView.findViewById<TextView>(R.id.tv_time).text =
                String.format(getStringRes(R.string.updated_date), exam.examdate)
        // examstyle 3, 4 and 5 each get their own badge, and every other value, including
        // unexpected codes, falls back to ic_hexinkaodian.
        if (exam.examstyle == 3) {
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.ic_zang)
        } else if (exam.examstyle == 4) {
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.ic_mo)
        } else if (exam.examstyle == 5) {
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.ic_zhen)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.ic_hexinkaodian)
        }

    }

}
