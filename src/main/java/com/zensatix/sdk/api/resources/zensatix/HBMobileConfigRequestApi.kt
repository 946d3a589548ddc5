/*
 * Declares one suspend Retrofit call that fetches the mobile app configuration for a given version
 * string.
 */
package com.zensatix.sdk.api.resources.zensatix

import com.zensatix.sdk.api.model.hbeditorial.Foundation

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface HBMobileConfigRequestApi {
    @GET("api/mobile-app-config")
    suspend fun getMobileConfig(
        @Query("version") version: String
    ): Response<Foundation>
}
