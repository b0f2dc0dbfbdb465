/*
 * Declares the Retrofit endpoints for exams: loading a paper, submitting answers, adding and
 * removing favourites, reporting question errors and fetching paper details. Every method posts
 * form fields and returns a Deferred<CommonData<...>> for coroutine callers. Most methods fill
 * token and account from UserSession when the caller leaves them out. commitAsync is the
 * exception: it sends only the data string and no token or account fields.
 */
package com.valdevik.hsjt.api

import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.CommitExamBean
import com.valdevik.hsjt.bean.ExamBean
import com.valdevik.hsjt.bean.ExamDetailBean
import com.valdevik.hsjt.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ExamApi {
    /**
     * Builds the same form as exam2Async and returns the same type; only the server path differs.
     */
    @POST("exam/getExamList.action")
    @FormUrlEncoded
    fun examAsync(@Field("token")
                  token: String = UserSession.getToken(),
                  @Field("account")
                  account: String = UserSession.getAccount(),
                  @Field("exam_id") examId: String): Deferred<CommonData<ExamBean>>

    /**
     * Identical to examAsync except that it posts to the getSuiExamList path, so the caller picks
     * the list only by choosing the method.
     */
    @POST("exam/getSuiExamList.action")
    @FormUrlEncoded
    fun exam2Async(@Field("token")
                   token: String = UserSession.getToken(),
                   @Field("account")
                   account: String = UserSession.getAccount(),
                   @Field("exam_id") examId: String): Deferred<CommonData<ExamBean>>

    //提交考试
    @POST("exam/TiJiaoTest")
    @FormUrlEncoded
    fun commitAsync(@Field("data") data: String): Deferred<CommonData<CommitExamBean>>


    //收藏
    @POST("examcollect/addECollect.action")
    @FormUrlEncoded
    fun addCollectAsync(@Field("token")
                        token: String = UserSession.getToken(),
                        @Field("account")
                        account: String = UserSession.getAccount(),
                        @Field("exam_id") examId: String): Deferred<CommonData<String>>

    //取消收藏
    @POST("examcollect/deleteECollect.action")
    @FormUrlEncoded
    fun deleteCollectAsync(@Field("token")
                           token: String = UserSession.getToken(),
                           @Field("account")
                           account: String = UserSession.getAccount(),
                           @Field("exam_id") examId: String): Deferred<CommonData<String>>

    //收藏试题
    @POST("questioncollect/addQCollect.action")
    @FormUrlEncoded
    fun addQCollectAsync(@Field("token")
                         token: String = UserSession.getToken(),
                         @Field("account")
                         account: String = UserSession.getAccount(),
                         @Field("exam_id") examId: String,
                         @Field("question_code") questioncode: String): Deferred<CommonData<String>>
    //错题上报
    @POST("errorReport/insertQuestionError.action")
    @FormUrlEncoded
    fun errorReportAsync(@Field("token")
                         token: String = UserSession.getToken(),
                         @Field("account")
                         account: String = UserSession.getAccount(),
                         @Field("err_type") errtype: String,
                         @Field("err_content") errcontent: String,
                         @Field("question_code") questioncode: String,
                         @Field("tn_code") tncode: String = "3",
                         @Field("suggestions") suggestions: String = ""): Deferred<CommonData<String>>

    //考卷详情
    @POST("exam/getExamDetailsById.action")
    @FormUrlEncoded
    fun getExamDetailsAsync(@Field("token")
                            token: String = UserSession.getToken(),
                            @Field("account")
                            account: String = UserSession.getAccount(),
                            @Field("exam_id") examId: String): Deferred<CommonData<ExamDetailBean>>
}
