/*
 * Keeps the trending-brands recommendation for the store picked from the cached mobile config.
 * refreshTrendingBrands resolves the matching data model and returns early when brands are already
 * held for that store key, when no endpoint is set or when a fetch is running. Otherwise it calls
 * the API client and records the title and brands. Getters read this shared state, and
 * clearTrendingBrands resets it so the next refresh fetches again.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.brand.Brand
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.findMatchingDataModel
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class RecommendationRepository(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein
    private val hbxNewApiClient: HBXNewApiClient by instance()
    private val userConfigHelper: UserConfigHelper by instance()
    private val mobileConfigCacheManager: MobileConfigCacheManager by lazy {
        createMobileConfigCacheManager(
            context
        )
    }
    /**
     * Guards against a second concurrent fetch; it is reset even if the fetch throws, so later
     * refreshes are not blocked.
     */
    private var loading = false
    private var sectionTitle: String = ""
    private fun createMobileConfigCacheManager(application: HbxMainApplication): MobileConfigCacheManager {
        return MobileConfigCacheManager.getInstance(application)
    }
    // first is the store key the brands were loaded for, second is the brands

    private var trendingBrands: Pair<String, List<Brand>> = Pair("", listOf())
    fun clearTrendingBrands() {
        trendingBrands = Pair("", listOf())
    }

    fun getTrendingBrands(): List<Brand> {
        return trendingBrands.second
    }

    fun getSectionTitle(): String {
        return sectionTitle
    }

    suspend fun refreshTrendingBrands() {
        val matchingDataModel =
            userConfigHelper.findMatchingDataModel(
                mobileConfigCacheManager.cachedConfig
            )
        val dataModel = matchingDataModel ?: return
        val currentStoreApiKey = dataModel.store
        // Matching the stored key makes a repeat refresh for the same store a no-op, until
        // clearTrendingBrands resets the pair.
        if (trendingBrands.first == currentStoreApiKey) return
        val weeklyBrandsRecommendation = dataModel.endpointList?.weeklyBrandsRecommendation
        if (weeklyBrandsRecommendation.isNullOrEmpty() || loading) return

        loading = true

        // If the call throws, the exception escapes after loading is reset, and the title and
        // brands keep their old values.
        val response = try {
            hbxNewApiClient.fetchTrendingBrands(weeklyBrandsRecommendation)
        } finally {
            loading = false
        }
        if (response.isSuccessful) {
            // Title and brands come from the first recommendation with code trending-brands. If
            // none matches, both end up empty, but the store key is still stored, so that store is
            // not fetched again until cleared.
            sectionTitle = response.body()?.recommendations?.firstOrNull { it.code == "trending-brands" }?.name ?: ""
            trendingBrands = Pair(
                dataModel.store ?: "",
                response.body()?.recommendations?.firstOrNull { it.code == "trending-brands" }?.brands ?: listOf()
            )
        }
        // unsuccessful responses are ignored
    }

    companion object
}
