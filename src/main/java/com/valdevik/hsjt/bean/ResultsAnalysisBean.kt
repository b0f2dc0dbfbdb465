package com.valdevik.hsjt.bean

import java.io.Serializable

/**
 * @title 成绩排名情况Bean
 */
data class ResultsAnalysisBean(
        //id	Int	主键ID
        //userId	String	用户ID
        //examId	String	试卷ID
        //examName	String	试卷名称
        //examTypeCode	String	试卷类型编码
        //examStyle	String	试卷类型
        //score	double	考试分数
        //sumCount	int	总题目数
        //trueCount	int	用户的正确数
        //errorCount	int	用户的错误数
        //notAnswer	int	用户未作数
        //testDate	String	考试时间


        val errorCount:Int,//	用户的错误数
        val examId:String,//	试卷ID
        val examName:String,//	试卷名称
        val examStyle:String,//	试卷类型
        val examTypeCode:String,//	试卷类型编码
        val id:Int,//	主键ID
        val notAnswer:Int,//	用户未作数
        val score:Double,//	考试分数
        val sumCount:Int,//	总题目数
        val testDate:String,//考试时间
        val trueCount:Int,//	用户的正确数
        val userId:String//	用户ID
):Serializable
