/*
 * Retrofit service for drop listings, search, product detail, filter options and related news.
 * Each method returns an unexecuted Call, which the caller must execute or enqueue. Methods marked
 * with a bare @GET take their address at runtime through @Url, and Retrofit appends their @Query
 * values to it. Retrofit leaves out any @Query whose value is null.
 */
package com.quarelix.android.zensatix.drop.requests

import com.quarelix.android.zensatix.drop.responses.models.DropsResponse
import com.zensatix.sdk.api.model.hbeditorial.PostsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface DropInterface {
    /**
     * The leading slash resolves this path against the host root, so any path in the base URL is
     * dropped.
     */
    @GET("/drops/new-release")
    fun getDropsNewRelease(
        @Query("limit") limit: Int
    ): Call<DropsResponse>

    @GET("/drops")
    fun getDropsUpcoming(
        @Query("limit") limit: Int
    ): Call<DropsResponse>

    /**
     * This uses the same path as getDropsUpcoming. With brands and categories both null, it sends
     * the same request as that method.
     */
    @GET("/drops")
    fun getFilteredDropsResponse(
        @Query("brands") brands: String?,
        @Query("categories") categories: String?,
        @Query("limit") limit: Int
    ) : Call<DropsResponse>

    @GET
    fun getFilteredDropsResponseByLink(
        @Url url: String,
        @Query("brands") brands: String?,
        @Query("categories") categories: String?,
        @Query("limit") limit: Int
    ) : Call<DropsResponse>


    @GET("/drops/search")
    fun searchProductByQuery(
        @Query("s") query: String
    ) : Call<DropsResponse>

    @GET
    fun searchProductByTypedLink(
        @Url url: String,
        @Query("s") query: String?,
        @Query("limit") limit: Int
    ) : Call<DropsResponse>

    /**
     * Call<Any> makes Gson return untyped maps and lists, which callers must read by key.
     */
    @GET("/drops/products/{slug}")
    fun getDropsProductDetailBySlug(
        @Path("slug") slug: String
    ) : Call<Any>

    @GET
    fun getDropsProductDetailByLink(
        @Url url: String
    ) : Call<Any>

    /**
     * The response is parsed as editorial posts, not drops, even though the call comes from this
     * service.
     */
    @GET
    fun getProductInTheNews(
        @Url url: String,
        @Query("limit") limit: Int
    ) : Call<PostsResponse>

    @GET
    fun getFilterOptionsByLink(
        @Url url: String
    ) : Call<Any>

    @GET
    fun searchProductByGeneralLink(
        @Url url: String,
        @Query("s") query: String,
        @Query("limit") limit: Int,
        @Query("type") type : String?
    ) : Call<DropsResponse>

    @GET
    fun getDropResponseByLink(
        @Url url: String,
        @Query("limit") limit: Int
    ) : Call<DropsResponse>

    /**
     * This overload adds no limit, so only the query already in the link is sent.
     */
    @GET
    fun getDropResponseByLink(
        @Url url: String
    ) : Call<DropsResponse>

}
