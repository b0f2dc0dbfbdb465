/*
 * Declares Retrofit POST endpoints for index data, teachers, courses, exams, daily practice, study
 * plans, theme learning and red pavilion listings, each returning a Deferred of CommonData
 * wrapping the decoded bean, to be awaited from a coroutine. Methods marked FormUrlEncoded send
 * their parameters as form fields under the names given in @Field, not the Kotlin parameter names;
 * the others post no fields. Token and account defaults read UserSession each time a Kotlin caller
 * omits them, so the request carries the session current at call time, while Java callers get no
 * defaults and must pass every argument. Most list calls take a caller-supplied page and a page
 * size defaulting to "20".
 */
package com.valdevik.hsjt.api

import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.AddressBean
import com.valdevik.hsjt.bean.ConfigBean
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.bean.CourseTypeBean
import com.valdevik.hsjt.bean.ExamDetailBean
import com.valdevik.hsjt.bean.ExamListBean
import com.valdevik.hsjt.bean.ExamSubjectListBean
import com.valdevik.hsjt.bean.HomeClassicBean
import com.valdevik.hsjt.bean.HomeCourseBean
import com.valdevik.hsjt.bean.HomeHotRecommendBean
import com.valdevik.hsjt.bean.HomeListBean
import com.valdevik.hsjt.bean.HomeNewBean
import com.valdevik.hsjt.bean.HomeTeacherBean
import com.valdevik.hsjt.bean.HomeThemeListBean
import com.valdevik.hsjt.bean.MoreCourseBean
import com.valdevik.hsjt.bean.MorePartsHistoryBean
import com.valdevik.hsjt.bean.PartsHistoryBean
import com.valdevik.hsjt.bean.RedPavilionBean
import com.valdevik.hsjt.bean.ResultsAnalysisBean
import com.valdevik.hsjt.bean.StudyPlanBean
import com.valdevik.hsjt.bean.SubjectBean
import com.valdevik.hsjt.bean.TeacherBean
import com.valdevik.hsjt.bean.TeacherDetailBean
import com.valdevik.hsjt.bean.ThemeBean
import com.valdevik.hsjt.bean.ThemeLearningBean
import com.valdevik.hsjt.core.network.CommonData
import java.util.ArrayList
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 首页接口
 * ========================
 */
interface HomeApi {

    /**
     * Posts no form fields; the whole index payload comes back as one HomeListBean.
     */
    @POST("web/getIndexAll.action")
    fun getIndexAllAsync(): Deferred<CommonData<HomeListBean>>

    /**
     * Shares the ConfigBean response type with getStaticResourceListAsync but posts to a different
     * path.
     */
    @POST("user/getIsOpenList.action")
    fun getIsOpenListAsync(): Deferred<CommonData<ConfigBean>>

    /**
     * The page argument goes out as the field pageSize and num as infoNum, so
     * resultsAnalysisAsync(page = 2) posts token, account, pageSize=2 and infoNum=20.
     */
    @FormUrlEncoded
    @POST("app/getGadeCount")
    fun resultsAnalysisAsync(@Field("token") token: String = UserSession.getToken(),
                             @Field("account") account: String = UserSession.getAccount(),
                             @Field("pageSize") page: Int,
                             @Field("infoNum") num: String = "20"): Deferred<CommonData<List<ResultsAnalysisBean>>>

    /**
     * page and type have no defaults but follow defaulted parameters, so a caller relying on the
     * token, account and limit defaults must pass them by name.
     */
    @FormUrlEncoded
    @POST("examcollect/getNotAnswerExamList.action")
    fun getNotAnswerExamListAsync(@Field("token") token: String = UserSession.getToken(),
                                  @Field("account") account: String = UserSession.getAccount(),
                                  @Field("limit") limit: String = "20",
                                  @Field("page") page: Int,
                                  @Field("type") type: String): Deferred<CommonData<List<ExamListBean>>>

    /**
     * Relative path, resolved under the base URL's own path; homeHotRecommendAsync posts the same
     * name with a leading slash.
     */
    @POST("web/getHotCourseType")
    fun getHotCourseTypeAsync(): Deferred<CommonData<List<HomeHotRecommendBean>>>

    /**
     * Returns a single ExamDetailBean, whereas getDailyPracticeListAsync pages through a list of
     * the same type.
     */
    @FormUrlEncoded
    @POST("practice/getDailyPracticeNew.action")
    fun getDailyPracticeNewAsync(@Field("token") token: String = UserSession.getToken(),
                                 @Field("account") account: String = UserSession.getAccount()): Deferred<CommonData<ExamDetailBean>>

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment in the base URL.
     */
    @FormUrlEncoded
    @POST("/web/resourceStatistics")
    fun resourceStatisticsAsync(@Field("token") token: String = UserSession.getToken(),
                                @Field("account") account: String = UserSession.getAccount()): Deferred<CommonData<List<HomeClassicBean>>>

    /**
     * Because of the leading slash this reaches the same endpoint as getHotCourseTypeAsync only
     * when the base URL has no path segment.
     */
    @POST("/web/getHotCourseType")
    fun homeHotRecommendAsync(): Deferred<CommonData<List<HomeHotRecommendBean>>>
    /**
     * 首页接口请求--------
     */
    @POST("module/lecturer.action")
    fun homeTeacherAsync(): Deferred<CommonData<HomeTeacherBean>>

    @POST("module/course.action")
    fun homeCourseAsync(): Deferred<CommonData<HomeCourseBean>>

    /**
     * The caller packs the whole query into the single form field data; no token or account is
     * added.
     */
    @FormUrlEncoded
    @POST("LecturerRc/getLecturer")
    fun moreTeachersAsync(@Field("data") data: String): Deferred<CommonData<List<TeacherBean>>>

    /**
     * Uses the same single data field as moreTeachersAsync; the response's nested Data type is
     * what getMainCourseAsync returns per item.
     */
    @FormUrlEncoded
    @POST("web/getMoreCourse")
    fun moreCourseAsync(@Field("data") data: String): Deferred<CommonData<CourseListBean>>

    /**
     * lecturer_code is required and comes last, so it is passed by name when the session defaults
     * are used.
     */
    @FormUrlEncoded
    @POST("LecturerRc/getLecturerDetails")
    fun teacherDetailAsync(@Field("token") token: String = UserSession.getToken(),
                           @Field("account") account: String = UserSession.getAccount(),
                           @Field("lecturer_code") lecturer_code: String): Deferred<CommonData<TeacherDetailBean>>

    /**
     * The num parameter is sent as limit, and this request carries no token or account.
     */
    @FormUrlEncoded
    @POST("LecturerRc/getMainCourse")
    fun getMainCourseAsync(@Field("page") page: Int,
                           @Field("limit") num: String = "20",
                           @Field("lecturer_code") lecturer_code: String): Deferred<CommonData<List<CourseListBean.Data>>>


    /**
     * 主题学习
     */
    @FormUrlEncoded
    @POST("module/topic.action")
    fun getVideoListByZAsync(@Field("type") type: String,
                             @Field("page") page: Int,
                             @Field("limit") limit: String = "20"): Deferred<CommonData<ThemeBean>>


    @POST("keyTopids/getKeyLists.action")
    fun getKeyListsAsync(): Deferred<CommonData<List<ThemeLearningBean>>>

    @POST("searchs/subject.action")
    fun subjectAsync(): Deferred<CommonData<SubjectBean>>

    /**
     * 手机端首页
     */
    @FormUrlEncoded
    @POST("app/getCourseType")
    fun classficationAsync(
        @Field("token") token: String,
        @Field("account") account: String,
        @Field("collegeName") collegeName: String
    ): Deferred<CommonData<List<HomeClassicBean>>>


    /**
     * 获取精品课程类型
     */
    @POST("module/new_course.action")
    fun homeNewCourseAsync(): Deferred<CommonData<HomeNewBean>>

    /**
     * 获取首页推荐课程更多页面中的课程类型
     */
    @FormUrlEncoded
    @POST("VideoDetail/getFirstTypeImgList.action")
    fun getCourseTypeAsync(@Field("t_course_type") course_type: Int): Deferred<CommonData<List<CourseTypeBean>>>

    /**
     * [获取课程更多页面数据]
     */
    @FormUrlEncoded
    @POST("module/resourceList.action")
    fun moreClassciCoursesAsync(@Field("token") token: String = UserSession.getToken(),
                                @Field("account") account: String = UserSession.getAccount(),
                                @Field("page") page: Int = 1,
                                @Field("first_subject") first_subject: String,
                                @Field("second_subject") second_subject: String,
                                @Field("public_time") public_time: String,
                                @Field("limit") limit: String = "20"
    ): Deferred<CommonData<MoreCourseBean>>

    /**
     * 获取学习通党史教育课程列表
     */
    @FormUrlEncoded
    @POST("partyHistory/getLearnEducation.action")
    fun getDsCourseAsync(@Field("num") num: Int): Deferred<CommonData<PartsHistoryBean>>

    /**
     * 获取学习通党史教育课程类型列表
     */
    @FormUrlEncoded
    @POST("partyHistory/partyHistory.action")
    fun getDsCourseByTypeAsync(@Field("token") token: String = UserSession.getToken(),
                               @Field("first_subject") typecode: String,
                               @Field("page") page: Int,
                               @Field("limit") limit: String = "20"
    ): Deferred<CommonData<MorePartsHistoryBean>>

    /**
     * exam_style defaults to "5" and is sent as-is unless overridden; exam_type_code, total_date
     * and page have no defaults, so they go by name when the earlier defaults are kept.
     */
    @FormUrlEncoded
    @POST("exam/getExamListByTypeCode")
    fun getExamListByTypeCodeAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("exam_style") exam_style: String = "5",
        @Field("exam_type_code") exam_type_code: String,
        @Field("total_date") total_date: String,
        @Field("page") page: Int
    ): Deferred<CommonData<List<ExamListBean>>>

    /**
     * Paged counterpart of getDailyPracticeNewAsync, sending limit and page alongside the session
     * fields.
     */
    @FormUrlEncoded
    @POST("practice/getDailyPracticeList.action")
    fun getDailyPracticeListAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("limit") limit: String = "20",
        @Field("page") page: Int
    ): Deferred<CommonData<List<ExamDetailBean>>>


    /**
     * The plan calls lack the Async suffix yet still return a Deferred; the String payload is
     * whatever the server places in CommonData.
     */
    @FormUrlEncoded
    @POST("plan/deletePlan.action")
    fun planDelete(
        @Field("plan_id") planid: Int,
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount()
    ): Deferred<CommonData<String>>

    /**
     * setting_date is sent only when creating a plan; planApply changes title and body by plan_id
     * without it.
     */
    @FormUrlEncoded
    @POST("plan/addPlan.action")
    fun planAdd(
        @Field("setting_date") settingDate: String,
        @Field("title") title: String,
        @Field("body") body: String,
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount()
    ): Deferred<CommonData<String>>

    /**
     * Posts to updatePlan keyed by the same plan_id field that planDelete uses.
     */
    @FormUrlEncoded
    @POST("plan/updatePlan.action")
    fun planApply(
        @Field("plan_id") planid: Int,
        @Field(
            "title"
        ) title: String,
        @Field("body") body: String,
        @Field("token") token: String = UserSession.getToken(),
        @Field(
            "account"
        ) account: String = UserSession.getAccount()
    ): Deferred<CommonData<String>>

    /**
     * limit is an Int here and is form-encoded as its text, like the String limits elsewhere; with
     * the defaults one call asks for page 1 with up to 365 plans.
     */
    @FormUrlEncoded
    @POST("plan/showPlan.action")
    fun planAllData(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("page") page: Int = 1,
        @Field("limit") limit: Int = 365
    ): Deferred<CommonData<List<StudyPlanBean>>>


    /**
     * Same single data field pattern as moreTeachersAsync, returning the list type also used by
     * getExamListByTypeCodeAsync.
     */
    @FormUrlEncoded
    @POST("exam/getExamListBySubjectCode.action")
    fun getExamListBySubAsync(@Field("data") data: String): Deferred<CommonData<List<ExamListBean>>>


    /**
     * num is the only field; no paging or session fields are sent.
     */
    @FormUrlEncoded
    @POST("module/topics.action")
    fun getHomeThemeDataAsync(@Field("num") num: Int): Deferred<CommonData<HomeThemeListBean>>

    /**
     * limit comes first with a default, so page and p_id are passed by name unless limit is given
     * positionally.
     */
    @FormUrlEncoded
    @POST("redpavilion/getRedPavilionByProvince.action")
    fun getRedPavilionAsync(@Field("limit") limit: String = "20",
                            @Field("page") page: Int,
                            @Field("p_id") p_id: String): Deferred<CommonData<List<RedPavilionBean>>>

    /**
     * Declared as java.util.ArrayList rather than List, so the response converter must produce
     * that concrete type.
     */
    @POST("redpavilion/getProvinceList.action")
    fun getProvinceListAsync(): Deferred<CommonData<ArrayList<AddressBean>>>

    /**
     * Field names differ from the other exam lists: pageNumber carries page, pageSize carries num
     * and examstyle defaults to "6", while ExamTypeEname and TypeCode are required.
     */
    @FormUrlEncoded
    @POST("exam/getExamList")
    fun getExamListAsync(@Field("token") token: String = UserSession.getToken(),
                         @Field("account") account: String = UserSession.getAccount(),
                         @Field("pageNumber") page: Int,
                         @Field("examstyle") examstyle: String = "6",
                         @Field("pageSize") num: String = "20",
                         @Field("ExamTypeEname") examTypeEname: String,
                         @Field("TypeCode") typecode: String): Deferred<CommonData<ExamSubjectListBean>>

    /**
     * Posts no fields and decodes into ConfigBean, as getIsOpenListAsync does.
     */
    @POST("staticResource/getStaticResourceList.action")
    fun getStaticResourceListAsync(): Deferred<CommonData<ConfigBean>>
}
