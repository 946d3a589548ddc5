/*
 * Declares the Retrofit authentication endpoints: email sign-up and login, WeChat,
 * provider-specific social login, Apple sign-in and logout. The suspend functions return Response
 * wrappers, so callers check the status code and body themselves. Logout instead returns an RxJava
 * Single of the raw body. All paths are relative to the Retrofit base URL.
 */
package com.quarelix.android.common.authentication.requests.interfaces

import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import com.zensatix.sdk.api.requests.common.authentication.HbxEmailLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSignUpRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSocialLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.WechatLoginRequest

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthenticationApi {

    @POST("api/v2/shop/register")
    suspend fun signUpByEmail(@Body signUpRequest: HbxSignUpRequest): Response<HbxAuthenticationResponse>

    @POST("api/v2/shop/authentication-token")
    suspend fun loginByEmail(@Body loginRequest: HbxEmailLoginRequest): Response<HbxAuthenticationResponse>

    @POST("login/check-wechat-app")
    suspend fun wechatLogin(@Body wechatLoginRequest: WechatLoginRequest): Response<HbxAuthenticationResponse>

    @GET("logout")
    fun logout(): Single<ResponseBody>

    /**
     * The argument fills the placeholder, so "google" posts to login/check-google.
     */
    @POST("login/check-{authServicePath}")
    suspend fun socialLogin(
        @Path("authServicePath") authServicePath: String,
        @Body hbxSocialLoginRequest: HbxSocialLoginRequest
    ): Response<HbxAuthenticationResponse>

    /**
     * Sends the code and client_id only as query parameters, with no body.
     */
    @POST("login/check-apple")
    suspend fun appleSignIn(
        @Query("code") token: String,
        @Query("client_id") clientId: String
    ): Response<HbxAuthenticationResponse>
}
