/*
 * Declares the Retrofit endpoints for posts, widgets, BeeClub items, shopping pages, mobile config
 * and survey sync, and Retrofit builds the implementation from the annotations. Suspend methods
 * perform the request inside a coroutine and return the Response. Methods returning Call leave it
 * to the caller to execute or enqueue the request. Most results are typed Any, so the caller must
 * interpret the converter's output, and only the post lookups decode into PopbeeWpPost. Each entry
 * of a @QueryMap becomes one query parameter.
 */
package com.quarelix.android.popbee.articles.requests.interfaces

import android.util.ArrayMap
import com.quarelix.android.popbee.articles.responses.models.PopbeeWpPost
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface PopbeeApi {

    @GET
    suspend fun getPostsWithUrl(@Url url: String,
                                @Query("page") pageNum: Int): Response<Any>?

    @GET
    suspend fun getPostWithUrl(@Url url: String): Response<PopbeeWpPost>?

    @GET
    fun getPostsWithSearchTerm(@Url url: String,
                                         @Query("search") searchTerm: String,
                                         @Query("page") pageNum: Int,
                                         @Query("context") context: String): Call<Any>

    @GET
    suspend fun getWidgetBreakByUrl(@Url url: String): Response<Any>?

    @GET
    suspend fun getArticlesWithUrl(@Url url: String,
                                   @Query("page") pageNum: Int): Response<Any>?

    @GET("api/popbee/v1/trending")
    fun getPopularPosts(@Query("page") pageNum: Int): Call<Any>

    /**
     * Same path as getPostWithCategoryId and getPostsWithSlug; the three differ only in the query
     * parameters they send.
     */
    @GET("api/wp/v2/posts")
    fun getLatestPosts(@Query("page") pageNum: Int): Call<Any>

    @GET("api/wp/v2/posts")
    fun getPostWithCategoryId(@Query("categories") categoryId: String,
                              @Query("page") pageNum: Int): Call<Any>

    /**
     * postId fills the path, e.g. "42" requests api/wp/v2/posts/42.
     */
    @GET("api/wp/v2/posts/{postId}")
    suspend fun getPostWithId(@Path("postId") postId: String): Response<PopbeeWpPost>

    @GET("api/wp/v2/posts")
    fun getPostsWithSlug(@Query("slug") slug: String,
                         @Query("page") pageNum: Int): Call<Any>

    /**
     * The three BeeClub calls differ only in result type, and only the post call decodes into a
     * list of PopbeeWpPost.
     */
    @GET
    suspend fun getBeeClubHomeItemProductWithUrl(@Url url: String): Response<Any>?

    @GET
    suspend fun getBeeClubHomeItemOfferWithUrl(@Url url: String): Response<Any>?

    @GET
    suspend fun getBeeClubHomeItemPostWithUrl(@Url url: String): Response<List<PopbeeWpPost>>?

    @GET
    suspend fun getShoppingCategory(@Url url: String,
                                    @QueryMap sorts: Map<String,@JvmSuppressWildcards String>): Response<Any>?

    @GET("shopping/offers")
    suspend fun getShoppingOffers(@QueryMap sorts: Map<String,@JvmSuppressWildcards String>): Response<Any>?

    @GET("shopping/search/page/{page}")
    suspend fun getShoppingSearch(@Path("page") page: String,
                                  @Query("s") keyword: String,
                                  @Query("category") category: String,
                                  @QueryMap sorts: Map<String,@JvmSuppressWildcards String>): Response<Any>?

    @GET("shopping/page/{page}")
    suspend fun getShoppingMainPage(@Path("page") page: String,
                                    @QueryMap sorts: Map<String,@JvmSuppressWildcards String>): Response<Any>?

    @GET("api/popbee/v1/mobile-config")
    suspend fun getMobileConfig():Response<Any>?

    @POST("/api/survey/sync-data")
    suspend fun syncSurveyData(@Body list: ArrayMap<String,List<Long>>):Response<Any>
}
