/*
 * Declares the Retrofit endpoints for paged category and recent post lists, search, single
 * articles, feeds, widget content, trading posts and user authorization. Many take a full address
 * through @Url, which replaces the base URL for that call. Methods that return Call are run by the
 * caller with execute or enqueue. Suspend methods return a Response directly inside a coroutine.
 * Default limits of 30 or 36 are sent as query parameters unless the caller passes other values.
 */
package com.zensatix.sdk.api.resources.zensatix

import com.quarelix.android.zensatix.drop.responses.models.DropsResponse
import com.zensatix.sdk.api.model.common.WidgetBreakBrand
import com.zensatix.sdk.api.model.common.WidgetBreakProduct
import com.zensatix.sdk.api.model.common.authentication.UserAuthentication
import com.zensatix.sdk.api.model.hbeditorial.GenericResponse
import com.zensatix.sdk.api.model.hbeditorial.PostsResponse
import com.zensatix.sdk.api.model.hbeditorial.ResponseSingle
import com.zensatix.sdk.api.model.hbeditorial.SearchSuggestionResponse
import com.zensatix.sdk.api.model.hbeditorial.hypenet.HypenetResponse
import com.zensatix.sdk.api.model.hbeditorial.tradingPost.GenericTradingPostResponse

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface HBApiInterface {

    /**
     * The relative path puts the category before the page number, so cateName "news" and pageNum 2
     * give "news/page/2" with the limit added as a query parameter.
     */
    @GET("{cateName}/page/{pageNum}")
    fun getCateList(
        @Path("pageNum") pageNum: Int,
        @Path("cateName") cateName: String,
        @Query("limit") limit: Int
    ): Call<PostsResponse>

    @GET("page/{pageNum}")
    fun getRecentPage(
        @Path("pageNum") pageNum: Int,
        @Query("limit") limit: Int
    ): Call<PostsResponse>

    @GET
    fun getSearchSuggestions(
        @Url url: String? = null,
        @Query("s") keyword: String = ""
    ): Call<SearchSuggestionResponse>

    @GET
    fun getSingleArticle(@Url url: String): Call<ResponseSingle>

    // posts etc
    @GET
    fun getPostsResponse(@Url url: String? = null): Call<PostsResponse>

    /**
     * Because limit is nullable, passing null makes Retrofit leave the limit parameter out of the
     * request.
     */
    @GET
    fun getPostsResponse(
        @Url url: String? = null,
        @Query("limit") limit: Int? = 30
    ): Call<PostsResponse>

    @GET
    suspend fun getNewsFeedResponse(
        @Url url: String? = null,
        @Query("limit") limit: Int? = 30,
    ): Response<PostsResponse>

    @GET
    suspend fun getSearchResponse(
        @Url url: String = "",
        @Query("s") keyword: String = "",
        @Query("limit") limit: Int? = 30,
    ): Response<PostsResponse>

    @GET
    suspend fun getGenericResponse(
        @Url url: String = "",
        @Query("limit") limit: Int = 36
    ): Response<GenericResponse>

    /**
     * The seen-posts value is sent as the caller provides it, with no formatting applied here.
     */
    @GET
    fun getHypenetPostsResponse(
        @Url url: String? = null,
        @Query("seen-posts") seenPost: String,
    ): Call<HypenetResponse>

    @GET
    fun getTradingPost(@Url url: String): Call<GenericTradingPostResponse>

    /**
     * Asks caches not to serve the response and carries a TIMEOUT header whose value is the
     * constant of 10000 milliseconds.
     */
    @GET("api/mobile-app-user-authorization")
    @Headers("Cache-Control: no-cache", "TIMEOUT: ${HBApiConstant.USER_AUTH_TIMEOUT_IN_MILLISECONDS}")
    suspend fun getMobileAppAuthorization(): Response<UserAuthentication>

    @GET
    suspend fun getWidgetBreakPostItems(
        @Url url: String,
    ): Response<GenericResponse>

    @GET
    suspend fun getWidgetBreakProductItems(
        @Url url: String,
    ): Response<WidgetBreakProduct>

    @GET
    suspend fun getWidgetBreakBrandItems(
        @Url url: String,
    ): Response<WidgetBreakBrand>


    @GET
    suspend fun getWidgetBreakDropsItems(
        @Url url: String,
    ): Response<DropsResponse>

}
