/*
 * Reads the account's spending summary through an API client resolved from the application's
 * Kodein container, and returns only the parsed body. The stored JWT is copied onto that client
 * once, when the repository is built.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.CacheManager
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.SpendingResponse
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class MoreListRepository(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    private val apiClient : HBXNewApiClient by instance()
    private val userConfigHelper : UserConfigHelper by instance()
    private val cacheManager: CacheManager by instance()

    /**
     * Runs at construction, so getAccountSpending always uses the JWT that was present then, and a
     * JWT stored later is not picked up by this instance.
     */
    init {
        updateApiClientConfig()
    }

    private fun updateApiClientConfig() {
        apiClient.token = userConfigHelper.getJwt()
    }

    suspend fun getAccountSpending() :SpendingResponse? {
        val response = apiClient.fetchAccountSpending()
        return response.body()
    }

    companion object

}
