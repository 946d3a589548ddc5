/*
 * Connects the "more" list to the API client and the link cache. It pushes the current user config
 * into the client when constructed and again before every link fetch. Fetched links reach the
 * cache only when the caller passes them to saveEndpoints.
 */
package com.quarelix.android.hbx.morelist

import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.SpendingResponse
import java.util.ArrayList
import retrofit2.Response

class MoreListRepository(
    private val apiClient: HBXNewApiClient,
    private val cacheManager: CacheManager,
    private val userConfigHelper: UserConfigHelper
) {
    init {
        syncApiConfig()
    }

    private fun syncApiConfig() {
        apiClient.applyUserConfig(userConfigHelper.getUserConfig())
    }

    fun saveEndpoints(endpoints: ArrayList<LocalizedLink>) {
        cacheManager.links = endpoints
    }

    /**
     * Returns null when the response carries no body, as Retrofit's body() does for non-successful
     * responses.
     */
    suspend fun getAccountSpending(): SpendingResponse? {
        val spendings = apiClient.fetchAccountSpending()
        return spendings.body()
    }

    suspend fun fetchEndpoints(): Response<ArrayList<LocalizedLink>> {
        // Re-applies the user config so that changes made since construction are used by this
        // request.
        syncApiConfig()
        return apiClient.fetchLocalizedLinks()
    }
}
