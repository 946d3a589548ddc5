/*
 * Declares Retrofit calls for trading post brand listings, search and single posts. Each call
 * takes a full URL through @Url and returns a Call for the caller to run.
 */
package com.zensatix.sdk.api.resources.zensatix

import com.zensatix.sdk.api.model.hbeditorial.tradingPost.GenericTradingPostResponse
import com.zensatix.sdk.api.model.hbeditorial.tradingPost.TradingPostBrandResponse
import com.zensatix.sdk.api.model.hbeditorial.tradingPost.TradingPostSearchResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface TradingPostApiInterface {

    @GET
    fun getTradingPostBrandResponse(
        @Url url: String,
    ): Call<TradingPostBrandResponse>

    /**
     * The search text is added to the given URL as the s query parameter.
     */
    @GET
    fun searchTradingPost(
        @Url url: String,
        @Query("s") search: String
    ): Call<TradingPostSearchResponse>

    @GET
    fun getTradingPost(
        @Url url: String
    ): Call<GenericTradingPostResponse>

}
