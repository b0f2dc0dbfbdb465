package com.valdevik.hsjt.bean

/**
 * @title 试卷Bean
 */
data class RelevantPapersBean(
        //exam_date	String	考试时间
        //exam_id	String	相关试卷ID
        //exam_name	String	相关试卷名称

        val exam_date:String,//考试时间
        val exam_id:String,//相关试卷ID
        val exam_name:String//相关试卷名称
)
