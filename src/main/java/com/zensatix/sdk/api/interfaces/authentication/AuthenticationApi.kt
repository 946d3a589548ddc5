/*
 * Declares the Retrofit HTTP calls for sign-up, login, token refresh, and fetching configuration
 * links or the signed-in user. Each operation is either a Call that the caller executes or
 * enqueues, or a suspend function that returns a Response for use in coroutines. Calls with a
 * fixed path resolve against the Retrofit base URL and yield AuthenticationResponse. Calls taking
 * @Url go to the given address instead and yield HbxAuthenticationResponse or another model.
 */
package com.zensatix.sdk.api.interfaces.authentication

import com.quarelix.android.hbx.config.LocalizedLink
import com.zensatix.sdk.api.model.common.authentication.AuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.RefreshTokenRequest
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.requests.common.authentication.AppleSignInRequest
import com.zensatix.sdk.api.requests.common.authentication.EmailLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxEmailLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSignUpRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSocialLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.SignUpRequest
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface AuthenticationApi {

    @GET
    suspend fun getConfigEndpoint(@Url url: String) : Response<ArrayList<LocalizedLink>>

    @GET
    suspend fun getAuthenticatedUserInfo(@Url url: String): Response<HbxUser>

    @POST("/register")
    fun signUpByEmailWithCallback(@Body signUpRequest: SignUpRequest): Call<AuthenticationResponse>

    @POST
    suspend fun signUpByEmail(@Url url: String, @Body signUpRequest: HbxSignUpRequest): Response<HbxAuthenticationResponse>

    /**
     * Without a leading slash, this path is appended to the base URL's path, while /register and
     * /login_check start at the host root. With a base ending in /api/, this call goes to
     * /api/login/check-apple, but /login_check stays /login_check.
     */
    @POST("login/check-apple")
    fun appleSignIn(@Body appleSignInRequest: AppleSignInRequest): Call<AuthenticationResponse>

    @POST("/login_check")
    fun loginByEmailWithCallback(@Body loginRequest: EmailLoginRequest): Call<AuthenticationResponse>

    @POST
    suspend fun loginByEmail(@Url url: String, @Body loginRequest: HbxEmailLoginRequest): Response<HbxAuthenticationResponse>

    /**
     * The Apple token goes in the code query parameter alongside client_id, and this POST sends no
     * body.
     */
    @POST
    suspend fun loginByApple(@Url url: String,
                             @Query("code") token: String,
                             @Query("client_id") clientId: String): Response<HbxAuthenticationResponse>

    /**
     * The service name fills the {authServicePath} segment, and the access token is sent as the
     * access_token query parameter.
     */
    @GET("/login/{authServicePath}")
    fun loginByAuthServiceWithCallback(@Path("authServicePath")authSevicePath: String,
                                       @Query("access_token") accessToken: String): Call<AuthenticationResponse>


    @POST
    suspend fun loginByAuthService(@Url url: String,
                                   @Body hbxSocialLoginRequest: HbxSocialLoginRequest): Response<HbxAuthenticationResponse>

    @POST
    fun refreshToken(@Url url: String, @Body refreshTokenRequest: RefreshTokenRequest): Call<HbxAuthenticationResponse>

    @GET
    suspend fun getRefreshedJsonWebToken(@Url url: String): Response<HbxAuthenticationResponse>

}
