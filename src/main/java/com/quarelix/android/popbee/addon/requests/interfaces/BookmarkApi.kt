/*
 * Declares the Retrofit HTTP endpoints for account sign-up, login and OAuth, profile edits, saved
 * shopping products, article bookmarks, config, token refresh and user info. Each suspend method
 * returns a Response wrapper, so callers check the status code and body themselves instead of
 * catching HTTP errors. Paths with a leading slash resolve from the host root of the base URL,
 * while paths without one resolve relative to the base URL's own path.
 */
package com.quarelix.android.popbee.addon.requests.interfaces

import com.quarelix.android.popbee.addon.requests.models.PopbeeBookmarkRequest
import com.google.gson.JsonObject
import com.zensatix.sdk.api.requests.common.authentication.AppleSignInRequest
import com.zensatix.sdk.api.requests.common.authentication.EmailLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.SignUpRequest
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BookmarkApi {

    /**
     * This is the only non-suspend call. It returns an RxJava Single that emits the raw body, and
     * the request runs only when the Single is subscribed.
     */
    @GET("logout")
    fun logout(): Single<ResponseBody>

    @POST("/register")
    suspend fun signUpByEmail(@Body signUpRequest: SignUpRequest): Response<Any>

    @POST("/account/profile")
    suspend fun editProfile(@Body request: JsonObject): Response<Any>

    @POST("/account/interests")
    suspend fun editInterests(@Body request: JsonObject): Response<Any>

    @POST("/register/success")
    suspend fun registerSuccess(@Body request: JsonObject): Response<Any>

    @POST("/login_check")
    suspend fun loginByEmail(@Body loginRequest: EmailLoginRequest): Response<Any>

    /**
     * The serviceName value fills the path segment, and the trailing slash stays part of the URL.
     * The map is sent as the request body through the configured converter.
     */
    @POST("/v1/oauth/{serviceName}/")
    suspend fun authenticateWith(
        @Path(value = "serviceName") oauthServiceName: String,
        @Body body: HashMap<String, String>
    ): Response<Any>

    /**
     * The token travels in the query string, so authServicePath "google" with token "abc" requests
     * /login/google?access_token=abc.
     */
    @GET("/login/{authServicePath}")
    suspend fun loginByAuthService(
        @Path(value = "authServicePath") authServicePath: String,
        @Query("access_token") accessToken: String
    ): Response<Any>

    @POST("login/check-popbee-apple")
    suspend fun appleSignIn(@Body appleSignInRequest: AppleSignInRequest): Response<Any>

    @GET("/v1/data-collection-config")
    suspend fun dataCollectionConfig(): Response<Any>

    /**
     * Retrofit leaves out any query parameter whose value is null, so startPos, limit and page can
     * each be omitted. orderBy is non-null and is always sent.
     */
    @GET("/v1/languages/{languageCode}/bookmarkedArticles/")
    suspend fun getBookmarks(
        @Path(value = "languageCode") languageCode: String,
        @Query("startPos") startPosition: Int?,
        @Query("limit") limit: Int?,
        @Query("page") page: Int?,
        @Query("orderBy") orderBy: String
    ): Response<Any>

    @GET("/shopping/saved-products/saved")
    suspend fun getShoppingSavedProductIds(): Response<Any>

    @POST("/shopping/saved-products/save/{productId}")
    suspend fun saveShoppingProduct(@Path(value = "productId") productId: String): Response<Any>

    @GET("/thebeeclub/saved-products/page/{page}")
    suspend fun getShoppingSavedProducts(@Path(value = "page") page: String): Response<Any>

    @DELETE("/shopping/saved-products/delete/{productId}")
    suspend fun deleteShoppingProduct(@Path(value = "productId") productId: String): Response<Any>

    /**
     * The result is typed as a raw ResponseBody, so the reply is not parsed into a model.
     */
    @POST("/v1/languages/{languageCode}/bookmarks/{postId}")
    suspend fun addBookmark(
        @Path(value = "languageCode") languageCode: String,
        @Path(value = "postId") postId: String,
        @Body bookmarkRequest: PopbeeBookmarkRequest
    ): Response<ResponseBody>

    @DELETE("/v1/languages/{languageCode}/bookmarks/{postId}")
    suspend fun removeBookmark(
        @Path(value = "languageCode") languageCode: String,
        @Path(value = "postId") postId: String
    ): Response<ResponseBody>

    @GET("/v1/languages/{languageCode}/bookmarks/all/")
    suspend fun getBookmarkAll(
        @Path(value = "languageCode") languageCode: String
    ): Response<Any>

    @GET("/api/token-refresh")
    suspend fun renewJwt(): Response<Any>

    @GET("/api/v1/users/me")
    suspend fun userInfo(): Response<Any>

}
