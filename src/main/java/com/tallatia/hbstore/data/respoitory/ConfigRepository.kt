/*
 * Loads app-wide configuration from the API: endpoint links, featured blocks, the mobile config
 * and the description HTML template. getMobileConfig must run first, because it is the only place
 * that stores the config response read by getHtmlTemplate and getMemberTiers. Until then, those
 * two do nothing or return an empty list. Featured blocks stay in memory until clearBlocks empties
 * them. Endpoint links and the HTML template are not kept here; they are written to the cache
 * manager and the user config helper.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.config.Blocks
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.models.GetMobileConfigResult
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.applyApiVersionOverride
import com.zensatix.sdk.api.model.hypebeaststore.common.MemberTier
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class ConfigRepository(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein

    private val cacheManager: CacheManager by instance()

    private val hbxNewApiClient: HBXNewApiClient by instance()

    private val userConfigHelper: UserConfigHelper by instance()

    private val mobileConfigCacheManager: MobileConfigCacheManager by instance()

    private val languageHelper: LanguageHelper by instance()

    /**
     * Set only when getMobileConfig succeeds and no override is applied; null until then.
     */
    private var configResponse: ConfigResponse? = null

    var blocks: List<Blocks> = emptyList<Blocks>()
        private set
    var refreshed = false

    /**
     * Drops the cached featured blocks so the next call fetches them again.
     */
    fun clearBlocks() {
        this.blocks = emptyList()
    }

    /**
     * Fetches the endpoint links and stores them in the cache manager.
     */
    suspend fun getEndpoints() {
        val response = hbxNewApiClient.fetchEndpoints()
        cacheManager.localizedLinks = response.body()
    }

    suspend fun getFeaturedBlock(url: String): List<Blocks> {
        // An empty stored list counts as not loaded, so an empty or missing server result is
        // fetched again on every call.
        return if (this.blocks.isNotEmpty()) {
            this.blocks
        } else {
            val response = hbxNewApiClient.fetchFeaturedBlocks(url)
            // apply stores the fetched list and still returns it; a null body or a null block list
            // yields an empty list and leaves the stored list unchanged.
            response.body()?.blocks?.apply { this@ConfigRepository.blocks = this } ?: emptyList()
        }
    }

    suspend fun getHtmlTemplate() {
        val configResponse = this.configResponse ?: return
        val descriptionHtmlTemplate = configResponse.descriptionHtmlTemplate
        if (descriptionHtmlTemplate.isNullOrEmpty()) return
        val response = hbxNewApiClient.fetchHtmlTemplate(descriptionHtmlTemplate)
        response.body()?.let {
            val html = it.html
            // Because let is inline, this return leaves getHtmlTemplate itself, so an empty
            // template never replaces one that is already stored.
            if (html.isNullOrEmpty()) return
            userConfigHelper.setHtmlTemplate(html)
        }
    }

    fun getMemberTiers(): List<MemberTier> {
        return this.configResponse?.tierConfig ?: emptyList()
    }

    suspend fun getMobileConfig(): GetMobileConfigResult {
        // If no country is stored yet, the system locale's country is saved first so the request
        // below has a value.
        if (userConfigHelper.getCountryCode() == null) {
            userConfigHelper.setCountryCode(languageHelper.systemLocale.country)
        }
        val countryCode = userConfigHelper.getCountryCode()
        if (countryCode == null) {
            return GetMobileConfigResult.InComplete
        } else {
            Timber.d("ConfigRepository.getMobileConfig countryCode parameter is $countryCode")
            val response =
                hbxNewApiClient.fetchMobileConfig(countryCode = countryCode)

            if (response.isSuccessful) {
                val configResponse = response.body()
                return if (configResponse != null) {
                    // A true result means an API version override was applied, so the config is
                    // not stored and the whole method runs again; this repeats until a fetch has
                    // no override to apply.
                    if (!configResponse.overrideConfigurations.applyApiVersionOverride(
                            mobileConfigCacheManager,
                            hbxNewApiClient
                        )
                    ) {
                        this.configResponse = configResponse
                        GetMobileConfigResult.Success(configResponse)
                    } else {
                        // fetch the config again after the override was applied
                        this.getMobileConfig()
                    }
                } else {
                    GetMobileConfigResult.InComplete
                }
            } else {
                // Only status 998 is reported as NetworkError; every other failed status becomes
                // InComplete.
                return if (response.code() == 998) {
                    GetMobileConfigResult.NetworkError
                } else {
                    GetMobileConfigResult.InComplete
                }
            }
        }
    }

    companion object
}
