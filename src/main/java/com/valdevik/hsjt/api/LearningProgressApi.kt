/*
 * Declares two Retrofit form POSTs for study progress: one sends only the account, the other adds
 * the token and pages by a required type with limit defaulting to "20". Session fields default
 * from UserSession at each Kotlin call, and both return a Deferred of CommonData.
 */
package com.valdevik.hsjt.api

import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.LearningProBean
import com.valdevik.hsjt.bean.LearningProgressBean
import com.valdevik.hsjt.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LearningProgressApi {

    @FormUrlEncoded
    @POST("module/study_way.action")
    fun studyWayAsync(@Field("account") account: String = UserSession.getAccount()): Deferred<CommonData<LearningProBean>>

    @FormUrlEncoded
    @POST("module/study_detail.action")
    fun learningProgressAsync(@Field("token") token: String = UserSession.getToken(),
                              @Field("account") account: String = UserSession.getAccount(),
                              @Field("limit") limit: String = "20",
                              @Field("type") type: String,
                              @Field("page") page: Int): Deferred<CommonData<LearningProgressBean>>


}
