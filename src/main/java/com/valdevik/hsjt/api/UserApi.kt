package com.valdevik.hsjt.api

import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.bean.InfoBean
import com.valdevik.hsjt.bean.RegisterBean
import com.valdevik.hsjt.bean.UserBean
import com.valdevik.hsjt.core.network.CommonData
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 用户信息
 */
interface UserApi {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/user/login.action")
    fun loginAsync(
        @Field("account") account: String,
        @Field("password") password: String
    ): Deferred<CommonData<UserBean>>

    /**
     * 展示个人信息
     */
    @FormUrlEncoded
    @POST("user/selectUserInfo.action")
    fun selectUserInfoAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount()
    ): Deferred<CommonData<InfoBean>>

    /**
     * 获取手机号验证码
     */
    @FormUrlEncoded
    @POST("/user/identifyingCode.action")
    fun getPhoneCodeAsync(
        @Field("phone") phone: String
    ): Deferred<CommonData<String>>
    /*
    * 获取图形验证码
    * */
    @GET("enCode/newverifyCode")
    fun getPicCodeAsync(): Deferred<ResponseBody>

    /**
     * 获取手机修改验证码
     */
    @FormUrlEncoded
    @POST("/user/identifyingCode.action")
    fun getPhoneCodeAsync(
        @Field("phone") phone: String,
        @Field("vcode") vcode: String
    ): Deferred<CommonData<String>>


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/user/regist.action")
    fun registerAsync(
        @Field("account") account: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Deferred<CommonData<RegisterBean.Data>>

    /**
     * 更新个人信息
     */
    @FormUrlEncoded
    @POST("/user/updateUserInfo.action")
    fun updateUserInfoAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("data") data: String
    ): Deferred<CommonData<Any>>


    /**
     * 更改手机号码
     */
    @FormUrlEncoded
    @POST("user/updateUserPhone.action")
    fun updateUserPhoneAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("phone") phone: String,
        @Field("newPhone") newPhone: String,
        @Field("code") code: String
    ): Deferred<CommonData<Any>>

    /**
     * 忘记密码修改
     */
    @FormUrlEncoded
    @POST("user/forgetPassword.action")
    fun forgotPwdAsync(
        @Field("account") account: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Deferred<CommonData<String>>


    /**
     * 更改密码
     */
    @FormUrlEncoded
    @POST("user/updatepwd.action")
    fun changePwdAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("password") password: String,
        @Field("newpassword") newpassword: String
    ): Deferred<CommonData<String>>

    /**
     * 留言板
     */
    @FormUrlEncoded
    @POST("/errorReport/wxFeedback")
    fun feedbackAsync(
        @Field("data") data: String
    ): Deferred<CommonData<String>>

}
