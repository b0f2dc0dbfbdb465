/*
 * Holds two search calls that post to the same standard.action path. They differ in whether
 * session fields are sent and in which bean the reply is parsed into.
 */
package com.valdevik.hsjt.api

import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.bean.SearchExamBean
import com.valdevik.hsjt.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchApi {
    /**
     * Sends only the search data, with no token or account, and parses a CourseListBean.
     */
    @FormUrlEncoded
    @POST("searchs/standard.action")
    fun videoSearchAsync(
        @Field("data") data: String
    ):
            Deferred<CommonData<CourseListBean>>

    /**
     * Adds token and account from UserSession, read at each call, and parses a SearchExamBean.
     */
    @FormUrlEncoded
    @POST("searchs/standard.action")
    fun examSearchAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("data") data: String
    ):
            Deferred<CommonData<SearchExamBean>>
}
