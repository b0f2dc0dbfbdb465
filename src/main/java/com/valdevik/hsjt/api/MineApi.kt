/*
 * A Retrofit interface of form-encoded POST calls for the signed-in user's own records: notes,
 * wrong-answer questions, collected questions, courses and exams, points and counts. Each call
 * returns a Deferred of CommonData, so the Retrofit instance needs a call adapter that yields
 * Deferred, and the caller awaits the result inside a coroutine. Most methods default token and
 * account to the UserSession getters. Kotlin evaluates those defaults on every call, so each
 * request carries the session values current at that moment. The list calls page with a limit sent
 * as the string "20" and an Int page.
 */
package com.valdevik.hsjt.api

import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.CollectionCourseBean
import com.valdevik.hsjt.bean.CollectionExamBean
import com.valdevik.hsjt.bean.CollectionQuestionBean
import com.valdevik.hsjt.bean.ErrorQuestionBean
import com.valdevik.hsjt.bean.LearningNotesBean
import com.valdevik.hsjt.bean.MyIntegralBean
import com.valdevik.hsjt.bean.NumsBean
import com.valdevik.hsjt.bean.QuestionDetailBean
import com.valdevik.hsjt.bean.ZtjsBean
import com.valdevik.hsjt.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 配置需要访问的服务器接口
 */
interface MineApi {

    /**
     * Lists notes one page at a time. Because page has no default but follows parameters that do,
     * Kotlin callers must pass it by name when keeping the defaults. For example,
     * learningNotesAsync(page = 2) sends token, account, limit=20 and page=2. Retrofit writes the
     * Int page into the form body as its decimal text.
     */
    @FormUrlEncoded
    @POST("notes/showNotes.action")
    fun learningNotesAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("page") page: Int
    ): Deferred<CommonData<List<LearningNotesBean.Data>>>

    /**
     * Uses the same paging as the notes call, plus type_code, which has no default and selects
     * which wrong-answer questions come back. When the defaults are kept, both type_code and page
     * must be passed by name.
     */
    @FormUrlEncoded
    @POST("web/getErrQuestionList")
    fun getErrQuestionListAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("type_code") type_code: String,
        @Field("page") page: Int
    ): Deferred<CommonData<List<ErrorQuestionBean.Data>>>


    /**
     * Deletes one wrong-answer question by its code, sent under the form key question_code. The
     * reply's data is a plain String rather than a bean.
     */
    @FormUrlEncoded
    @POST("app/delErrQuestion")
    fun delErrQuestionAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("question_code") questionCode: String
    ):
            Deferred<CommonData<String>>


    /**
     * Pages through collected questions with the same token, account, limit and page fields as the
     * notes list. Only the path and the parsed item type differ.
     */
    @FormUrlEncoded
    @POST("questioncollect/showQCollect.action")
    fun showQCollectAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("page") page: Int
    ): Deferred<CommonData<List<CollectionQuestionBean.Data>>>

    /**
     * 课程收藏
     */

    @FormUrlEncoded
    @POST("coursecollect/showCCollect.action")
    fun showCourseCollectAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("page") page: Int
    ): Deferred<CommonData<List<CollectionCourseBean.Data>>>

    /**
     * 真题
     */

    @FormUrlEncoded
    @POST("examcollect/showECollect.action")
    fun showECollectAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("ExamStyle") examStyle: Int,
        @Field("page") page: Int
    ): Deferred<CommonData<List<CollectionExamBean.Data>>>

    /**
     * 添加笔记
     */
    @FormUrlEncoded
    @POST("notes/addNotes.action")
    fun addNotesAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("title") title: String,
        @Field("body") body: String
    ): Deferred<CommonData<String>>

    /**
     * 网络章节获取列表
     */
    @FormUrlEncoded
    @POST("VideoDetail/getCourseType.action")
    fun getCourseTypeAsync(
        @Field("course_type") course_type: Int,
        @Field("is_last") is_last: Int = 0
    ):
            Deferred<CommonData<ZtjsBean>>

    /**
     * 删除笔记
     */
    @FormUrlEncoded
    @POST("notes/deleteNotes.action")
    fun deleteNotesAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("notesid") notesId: String
    ): Deferred<CommonData<String>>

    /**
     * 修改笔记
     */
    @FormUrlEncoded
    @POST("notes/updeteNotes.action")
    fun updeteNotesAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("notesid") notesId: String,
        @Field("title") title: String,
        @Field("body") body: String
    ): Deferred<CommonData<String>>

    /**
     * 考试中心--》考试--》题目
     */
    @FormUrlEncoded
    @POST("app/getAnswer")
    fun getAnswerAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("question_code") questionCode: String,
        @Field("exam_id") examId: String,
        @Field("user_answer") userAnswer: String = ""
    ): Deferred<CommonData<QuestionDetailBean>>

    /**
     * Sends only the account, with no token field, and parses a single MyIntegralBean rather than
     * a list.
     */
    @FormUrlEncoded
    @POST("integral/selectAllIntegral.action")
    fun getIntegralAsync(
        @Field("account") account: String = UserSession.getAccount()
    ): Deferred<CommonData<MyIntegralBean>>

    /**
     * 综合实训错误题
     */
    @FormUrlEncoded
    @POST("app/getErrorQuestion")
    fun getTestCenterErrQuestionListAsync(
        @Field("token") token: String,
        @Field("account") account: String,
        @Field("infoNum") limit: String,
        @Field("examTypeCode") examTypeCode: String,
        @Field("pageSize") page: Int
    ): Deferred<CommonData< List<ErrorQuestionBean.Data>>>

    /**
     * Collects a question under an exam. Its form keys examid and questioncode have no underscore,
     * unlike question_code in the delete call below, so each key must be kept exactly as written
     * here.
     */
    @FormUrlEncoded
    @POST("questioncollect/addQCollect.action")
    fun addQCollectAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("examid") examId: String,
        @Field("questioncode") questioncode: String
    ): Deferred<CommonData<String>>

    /**
     * Removes a collected question by question_code alone, with no exam id as in the add call
     * above.
     */
    @FormUrlEncoded
    @POST("questioncollect/deleteQCollect.action")
    fun deleteQCollectAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("question_code") questionCode: String
    ): Deferred<CommonData<String>>


    /**
     * 获取个人总数据
     */
    @FormUrlEncoded
    @POST("count/showCount.action")
    fun showCountAsync(
        @Field("token") token: String,
        @Field("account") account: String
    ): Deferred<CommonData<NumsBean>>
}
