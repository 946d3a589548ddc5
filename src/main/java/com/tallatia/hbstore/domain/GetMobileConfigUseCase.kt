/*
 * Fetches the mobile configuration and, on success, passes parts of it to the address repository,
 * user config helper, config cache and link helper. It then starts background refreshes of
 * trending brands, endpoints and the HTML template in the caller's scope. `invoke` runs each fetch
 * under one mutex, so calls run one at a time, and `isFetching` reports whether that mutex is
 * held.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.models.GetMobileConfigResult
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.data.respoitory.RecommendationRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.link.LinkHelper
import com.tallatia.hbstore.utils.waitTwoSeconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class GetMobileConfigUseCase(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein

    private val configRepository: ConfigRepository by instance()
    private val addressRepository: AddressRepository by instance()
    private val recommendationRepository: RecommendationRepository by instance()
    private val mobileConfigCacheManager: MobileConfigCacheManager by instance()
    private val userConfigHelper: UserConfigHelper by instance()
    private val linkHelper: LinkHelper by instance()

    private val fetchMutex = Mutex()

    private suspend fun getCall(scope: CoroutineScope, shouldInternalRetry: Boolean): GetMobileConfigResult {
        // The call runs as a child of the caller's scope, but the immediate await means this
        // function still suspends until the result arrives.
        val configResult = scope.async { configRepository.getMobileConfig() }.await()
        return when (configResult) {
            is GetMobileConfigResult.Success -> {
                val data = configResult.response
                // When the response has no address block, the delivery options and autocomplete
                // settings are left untouched; a missing autocomplete config does not overwrite
                // the stored one.
                data.address?.let { addressConfig ->
                    addressRepository.updateDeliveryOptions(addressConfig.delivery?.options)
                    addressConfig.addressAutocomplete?.let {
                        userConfigHelper.setAddressAutoCompleteConfig(it)
                    }
                }
                mobileConfigCacheManager.saveConfig(data)
                linkHelper.setSitemap(data.sitemap)
                // These jobs are not awaited, so the Success result returns before they finish,
                // and they live only as long as the caller's scope.
                scope.launch {
                    recommendationRepository.refreshTrendingBrands()
                }
                scope.launch {
                    configRepository.getEndpoints()
                }
                scope.launch {
                    configRepository.getHtmlTemplate()
                }
                return configResult
            }
            is GetMobileConfigResult.NetworkError -> {
                if (shouldInternalRetry) {
                    // Wait before retrying; keeps retrying until the network call stops failing
                    waitTwoSeconds()
                    // The retry recurses while `invoke` still holds the mutex, so other callers
                    // wait through the whole retry chain.
                    return getCall(scope, true)
                }
                configResult
            }
            else -> configResult
        }
    }

    suspend operator fun invoke(scope: CoroutineScope, shouldInternalRetry: Boolean? = true): GetMobileConfigResult {
        return fetchMutex.withLock {
            // A null flag counts as true, so retrying is on unless false is passed explicitly.
            getCall(scope, shouldInternalRetry ?: true)
        }
    }

    /**
     * This is true for the whole time a fetch holds the lock, including its retries.
     */
    fun isFetching(): Boolean = fetchMutex.isLocked
}
