/*
 * Declares the Retrofit endpoints for courses, videos, teaching resources, textbooks and
 * history-of-the-day content. Every method sends its arguments as a form-encoded POST body and
 * returns a Deferred that completes with the server's CommonData wrapper. Many methods default
 * token and account to UserSession, so callers usually pass only content ids and paging values.
 * Relative paths resolve against the Retrofit base URL, while paths starting with a slash replace
 * any path part of that base URL.
 */
package com.valdevik.hsjt.api

import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.CollectionBean
import com.valdevik.hsjt.bean.CourseBean
import com.valdevik.hsjt.bean.CourseCatalogBean
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.bean.HistoryDayBean
import com.valdevik.hsjt.bean.LearningLibraryBean
import com.valdevik.hsjt.bean.LearningLibraryDetailBean
import com.valdevik.hsjt.bean.PDFBean
import com.valdevik.hsjt.bean.RelevantPapersBean
import com.valdevik.hsjt.bean.TeacherDetailBean
import com.valdevik.hsjt.bean.TestInformationBean
import com.valdevik.hsjt.bean.VideoDetailBean
import com.valdevik.hsjt.bean.VideoPlayBean
import com.valdevik.hsjt.bean.ZxkVideoBean
import com.valdevik.hsjt.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface VideoApi {
    /**
     * The token and account defaults are Kotlin default arguments, evaluated on every call, so a
     * change in UserSession is picked up by the next request without rebuilding the API.
     */
    @FormUrlEncoded
    @POST("VideoDetail/CoursProgress.action")
    fun courseProgressAsync(@Field("token") token: String = UserSession.token(),
                            @Field("account") account: String = UserSession.account(),
                            @Field("type") type: String, @Field("page") page: Int,
                            @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<CourseListBean.Data>>>

    /**
     * Sends no token or account, so the request carries only paging fields and the course id.
     */
    @FormUrlEncoded
    @POST("LecturerRc/getMoreCourses")
    fun relevantCourseAsync(@Field("page") page: Int,
                            @Field("limit") limit: String = "20",
                            @Field("course_id") courseId: String
    ): Deferred<CommonData<List<CourseListBean.Data>>>

    @FormUrlEncoded
    @POST("LecturerRc/getRelevantPapers")
    fun relevantPapersAsync(@Field("course_id") courseId: String,
                            @Field("page") page: Int,
                            @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<RelevantPapersBean>>>

    @FormUrlEncoded
    @POST("LecturerRc/getCourseDetails")
    fun videoDetailAsync(@Field("token") token: String = UserSession.token(),
                         @Field("account") account: String = UserSession.account(),
                         @Field("course_id") courseId: String
    ): Deferred<CommonData<VideoDetailBean>>

    /**
     * Sends the id under courseId, unlike the neighbouring endpoints that use course_id.
     */
    @FormUrlEncoded
    @POST("VideoDetail/ExamNews")
    fun testInformationAsync(@Field("token") token: String = UserSession.token(),
                             @Field("account") account: String = UserSession.account(),
                             @Field("courseId") courseId: String
    ): Deferred<CommonData<TestInformationBean>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment of the base URL; the other slash-prefixed endpoints behave the same way.
     */
    @FormUrlEncoded
    @POST("/LecturerRc/getTeachingResources")
    fun pdfAsync(@Field("token") token: String = UserSession.token(),
                 @Field("account") account: String = UserSession.account(),
                 @Field("course_id") courseId: String
    ): Deferred<CommonData<PDFBean>>

    @FormUrlEncoded
    @POST("LecturerRc/getLecturerDetail")
    fun teacherInfoAsync(@Field("token") token: String = UserSession.token(),
                         @Field("account") account: String = UserSession.account(),
                         @Field("course_id") courseId: String
    ): Deferred<CommonData<TeacherDetailBean>>

    @FormUrlEncoded
    @POST("/LecturerRc/CourseCollect")
    fun collectAsync(@Field("token") token: String = UserSession.token(),
                     @Field("account") account: String = UserSession.account(),
                     @Field("course_id") courseId: String
    ): Deferred<CommonData<CollectionBean>>

    /**
     * Overloads the six-parameter courseCatalogAsync below, so a call with one argument resolves
     * here; this one posts a single data string and expects a list back.
     */
    @FormUrlEncoded
    @POST("LecturerRc/getCourses")
    fun courseCatalogAsync(@Field("data") data: String): Deferred<CommonData<List<CourseCatalogBean>>>

    @FormUrlEncoded
    @POST("LecturerRc/videoPlay")
    fun startPlayAsync(@Field("token") token: String = UserSession.token(),
                       @Field("account") account: String = UserSession.account(),
                       @Field("course_id") courseId: String
    ): Deferred<CommonData<VideoPlayBean>>


    /**
     * Has no defaults, so callers must supply token and account themselves; it returns a single
     * CourseCatalogBean rather than a list.
     */
    @FormUrlEncoded
    @POST("web/CourseDetail.action")
    fun courseCatalogAsync(@Field("token") token: String,
                           @Field("account") account: String,
                           @Field("collegeName") collegeName: String,
                           @Field("limit") limit: String,
                           @Field("courseId") courseId: String,
                           @Field("page") page: Int
    ): Deferred<CommonData<CourseCatalogBean>>

    /**
     * page has no default, so every call must name the page it wants, while limit falls back to
     * the text 20.
     */
    @FormUrlEncoded
    @POST("/every/getEveryListApp.action")
    fun getEveryListAsync(@Field("token") token: String = UserSession.token(),
                          @Field("account") account: String = UserSession.account(),
                          @Field("page") page: Int,
                          @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<CourseBean>>>

    /**
     * token and account also have no defaults here, and the course id is sent under CourseId with
     * a capital C.
     */
    @FormUrlEncoded
    @POST("coursecollect/deleteCCollect.action")
    fun deleteCCollectAsync(@Field("token") token: String,
                            @Field("account") account: String,
                            @Field("CourseId") courseId: String
    ): Deferred<CommonData<String>>


    /**
     * Sends only xl_course_id, with no session fields.
     */
    @FormUrlEncoded
    @POST("module/studyclass_list.action")
    fun studyClassListAsync(@Field("xl_course_id") xl_course_id: String): Deferred<CommonData<ZxkVideoBean>>

    /**
     * Unlike the other methods, limit is an Int defaulting to 1 and page also defaults to 1, so a
     * call that passes only time and course_id asks for page 1 with limit 1; form encoding sends
     * both numbers as text.
     */
    @FormUrlEncoded
    @POST("module/studyclass_video.action")
    fun studyVideos(
            @Field("account") account: String = UserSession.account(),
            @Field("page") page: Int = 1,
            @Field("time") time: Int,
            @Field("course_id") course_id: String,
            @Field("limit") limit: Int = 1
    ): Deferred<CommonData<ZxkVideoBean>>

    @FormUrlEncoded
    @POST("/module/studyclass_like.action")
    fun likeAsync(@Field("account") account: String = UserSession.account(), //账号
                  @Field("course_id") course_id: String     //视频id
    ): Deferred<CommonData<CollectionBean>>

    /**
     * Sends the account but no token, like the other module and textbook endpoints.
     */
    @FormUrlEncoded
    @POST("texbook/getTexBookList.action")
    fun getTextbookListAsync(@Field("account") account: String = UserSession.account(),
                             @Field("page") page: Int,
                             @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<LearningLibraryBean>>>

    @FormUrlEncoded
    @POST("texbook/getTexBookTypeDetail.action")
    fun getTexBookDetailAsync(
            @Field("textbookcode") textbookcode: String//----课本编号----------
    ): Deferred<CommonData<LearningLibraryDetailBean>>

    /**
     * month and day are strings, so callers choose the formatting; passing 3 or 03 reaches the
     * server as exactly that text.
     */
    @FormUrlEncoded
    @POST("module/history_today.action")
    fun historyTodayAsync(@Field("account") account: String = UserSession.account(),
                          @Field("page") page: Int,
                          @Field("month") month: String,
                          @Field("day") day: String,
                          @Field("limit") limit: String = "20"
    ): Deferred<CommonData<HistoryDayBean>>

    /**
     * Returns the same HistoryDayBean as historyTodayAsync but sends only an id, with no account
     * or paging fields.
     */
    @FormUrlEncoded
    @POST("module/history_today_list.action")
    fun historyTodayPlayAsync(@Field("id") id: String
    ): Deferred<CommonData<HistoryDayBean>>
}
