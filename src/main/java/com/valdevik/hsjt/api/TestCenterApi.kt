package com.valdevik.hsjt.api

import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.CalendarBean
import com.valdevik.hsjt.bean.CreatExamBean
import com.valdevik.hsjt.bean.ErrorExamBean
import com.valdevik.hsjt.bean.ErrorQuestionBean
import com.valdevik.hsjt.bean.ExamBean
import com.valdevik.hsjt.bean.ExamTypeBean
import com.valdevik.hsjt.bean.HotExamBean
import com.valdevik.hsjt.bean.SubjectsBean
import com.valdevik.hsjt.bean.ZtjsBean
import com.valdevik.hsjt.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 考试中心
 */
interface TestCenterApi {

    /**
     * 获取日历数据列表
     */
    @FormUrlEncoded
    @POST("app/getCalendar")
    fun getCalendarAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("typeCode") typeCode: String = UserSession.getTypeCode()
    ): Deferred<CommonData<List<CalendarBean.Calendar>>>

    /**
     * 获取考试科目
     */
    @FormUrlEncoded
    @POST("app/getByGrandTypeCode")
    fun getByGrandTypeCodeAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("typeCode") typeCode: String
    ): Deferred<CommonData<List<SubjectsBean.Data>>>


    /**
     * 获取根据科目获取考试列表
     * limit：20(默认)
     * exam_style：4考试题型
     * exam_type_code：科目编号
     * page：第几页
     */
    @FormUrlEncoded
    @POST("/exam/getExamListByTypeCode")
    fun getExamListByTypeCodeAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("exam_style") exam_style: String = "4",
        @Field("exam_type_code") exam_type_code: String,
        @Field("page") page: Int
    ): Deferred<CommonData<List<HotExamBean.Data>>>

    /**
     * 热门考试
     */
    @POST("exam/getLatestExamList")
    fun hotExamAsync(): Deferred<CommonData<List<HotExamBean.Data>>>

    /**
     * 模考大赛
     */
    @FormUrlEncoded
    @POST("VideoDetail/getCourseType.action")
    fun getCourseTypeAsync(
        @Field("course_type") course_type: Int,
        @Field("is_last") is_last: Int = 0
    ): Deferred<CommonData<ZtjsBean>>

    /**
     * 获取需要考试的科目
     */
    @FormUrlEncoded
    @POST("exercise/getCNameByCode.action")
    fun getCNameByCodeAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("ExamTypeCode") typeCode: String
    ): Deferred<CommonData<List<ExamTypeBean.CNameAndeName>>>

    /**
     * 开始随机考试
     */
    @FormUrlEncoded
    @POST("exercise/getExerciseExam.action")
    fun getExerciseExamAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("ExamTypeCode") typeCode: String,
        @Field("SubjectTypeEname") SubjectTypeEname: String,
        @Field("ExamName") examName: String,
        @Field("Num") num: String,
        @Field("TimeLimit") timeLimit: String
    ): Deferred<CommonData<String>>


    /**
     * 开始随机模考
     */
    @FormUrlEncoded
    @POST("app/randomExam")
    fun randomExamAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("examType") examType: String,
        @Field("questiontype") questiontype: String
    ): Deferred<CommonData<ExamBean>>


    /**
     * 获取考试列表记录
     */
    @FormUrlEncoded
    @POST("exercise/showExam.action")
    fun showExamAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("page") page: Int
    ): Deferred<CommonData<List<CreatExamBean.Data>>>


    /**
     * 获取需要考试的科目
     */
    @FormUrlEncoded
    @POST("exercise/getCNameByCode.action")
    fun getRandomExamTypeAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("ExamTypeCode") typeCode: String
    ): Deferred<CommonData<List<ErrorExamBean.Data>>>


    /**
     * 获取考试列表记录
     */
    @FormUrlEncoded
    @POST("random/showExam.action")
    fun showRandomExamAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("page") page: Int
    ): Deferred<CommonData<List<CreatExamBean.Data>>>

    /**
     * 开始随机模考
     */
    @FormUrlEncoded
    @POST("random/getRandomExam.action")
    fun getRandomExamAsync(
        @Field("data") data: String
    ): Deferred<CommonData<String>>

    /**
     * 获取错题科目列表
     */
    @FormUrlEncoded
    @POST("app/getErrQuestionNum")
    fun getErrQuestionNumAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("type_code") typeCode: String
    ): Deferred<CommonData<List<ErrorExamBean.Data>>>


    /**
     * 获取错题试卷列表
     */
    @FormUrlEncoded
    @POST("app/getErrPapers")
    fun getErrPapersAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("type_code") typeCode: String,
        @Field("page") page: Int
    ): Deferred<CommonData<List<ErrorExamBean.Data>>>

    /**
     * 查看具体错题记录
     */
    @POST("app/getErrorQuestion")
    @FormUrlEncoded
    fun getErrQuestionListAsync(
        @Field("token") token: String,
        @Field("account") account: String,
        @Field("limit") limit: String,
        @Field("examTypeCode") examTypeCode: String,
        @Field("page") page: Int
    ): Deferred<CommonData<List<ErrorQuestionBean.Data>>>
}
