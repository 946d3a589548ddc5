/*
 * Keeps the state of a featured home tab: it finds the block list for the user's selected store,
 * loads it from cache or over the network, and logs views as displays are selected.
 * updateSelectedStorePreference either reuses cached blocks or resolves a blocks URL from the
 * mobile config and passes it to loadBlocksCached, which calls fetchBlocks. The Retrofit callback
 * then filters, caches and converts the result into featuredState.blocks. selectDisplay moves the
 * selectedIndex LiveData and logs the chosen display. setApiClient must be called before any
 * fetch, since fetchBlocks only enqueues a request when a client is set.
 */
package com.tallatia.hbstore.pages.puzzle

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockDisplay
import com.quarelix.android.hbx.featureBanner.model.FeaturedHomeTabState
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.config.Blocks
import com.quarelix.android.hbx.revamp.config.BlocksData
import com.quarelix.android.hbx.revamp.config.BlocksItem
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.logging.logBannerView
import com.quarelix.android.logging.logProductListView
import com.quarelix.android.logging.logPromoBarView
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import retrofit2.Call

class NewTemplatePuzzleViewModel(application: Application) : AndroidViewModel(application),
    KodeinAware {

    override val kodein: Kodein by closestKodein()
    val loggingManager by instance<LoggingManager>()

    /**
     * Shared block cache: the callback writes it, and both loading paths read it before they go to
     * the network.
     */
    var cacheManager: CacheManager? = null

    private var apiClient: HBXNewApiClient? = null
    private var blocksCall: Call<BlocksData>? = null

    var blocksUrl: MutableLiveData<String?> = MutableLiveData<String?>(null)
        private set

    /**
     * Index of the current display; selectDisplay ignores any index below this value.
     */
    var selectedIndex = MutableLiveData(0)
        private set

    /**
     * Position in the config's data subsets of the first entry whose store matches the user's
     * preference.
     */
    var configIndex: MutableLiveData<Int> = MutableLiveData(0)
        private set

    val featuredState by mutableStateOf(FeaturedHomeTabState())

    // Sample video URLs
    private val videoUrls = listOf(
        "https://media.shop.example/media/image/store/202303/1677723927_store-testing_video-8s_3x2(0.83mb).mp4",
        "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4",
        "https://videos.example/1/tv18.mp4",
        "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4",
        "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4"
    )

    /**
     * Both handlers clear the loading and refreshing flags. A failure keeps the blocks already
     * shown.
     */
    private val blocksCallback = object : retrofit2.Callback<BlocksData> {
        override fun onFailure(call: Call<BlocksData>, t: Throwable) {
            featuredState.isLoading = false
            featuredState.isRefreshing = false
        }

        override fun onResponse(
            call: Call<BlocksData>,
            response: retrofit2.Response<BlocksData>
        ) {
            featuredState.isLoading = false
            featuredState.isRefreshing = false

            // A null body or null block list only clears the flags.
            response.body()?.blocks?.let { items ->
                if (featuredState.isVisible) {
                    // Runs before caching and conversion, so the cache and the display both get
                    // the filtered items.
                    items.filterTrendingBrands()
                }
                cacheManager?.blocks = items
                featuredState.blocks = FeatureBlockDisplay.fromBlocks(items)
                refreshDisplay()
                // Resets the selection to 0 first, so that selectDisplay(0) passes its lower-bound
                // check and logs the first display.
                selectedIndex.value = 0
                selectDisplay(0)
            }
        }
    }

    /**
     * Stores the index that FeatureBlockDisplay works out from the current blocks in the Compose
     * state. This is separate from the selectedIndex LiveData.
     */
    fun refreshDisplay() {
        featuredState.selectedIndex =
            FeatureBlockDisplay.resolveSelectedIndex(featuredState.blocks)
    }

    fun setApiClient(client: HBXNewApiClient?) {
        apiClient = client
    }

    /**
     * Example with 3 blocks and a selection of 1: an index of 0 or 3 is ignored, while 2 is
     * accepted and logged.
     */
    fun selectDisplay(index: Int) {
        if (index < (selectedIndex.value ?: 0) || index > featuredState.blocks.size - 1) {
            return
        }

        // Promo bar logging
        if (index == 0) {
            featuredState.promoBar?.let { promoBar ->
                logPromoBarView(loggingManager, promoBar, -1)
            }
        }

        selectedIndex.value = index
        val display = featuredState.blocks[index]

        // Only product and banner carousels are logged. Other types just move the selection.
        if (display.type == FeatureType.PRODUCT_CAROUSEL.key) {
            val metadata = ResponseMetadata()
            metadata.title = display.name
            logProductListView(loggingManager, 1, ArrayList(display.products), metadata)
        } else if (display.type == FeatureType.BANNER_CAROUSEL.key) {
            logBannerView(loggingManager, display, -1)
        }
    }

    /**
     * Runs in viewModelScope, so it stops when the view model is cleared.
     */
    fun updateSelectedStorePreference(userConfigHelper: UserConfigHelper) {
        viewModelScope.launch {
            var useCache = false
            cacheManager?.blocks?.let { cached ->
                if (cached.isNotEmpty()) {
                    useCache = true
                    featuredState.blocks = FeatureBlockDisplay.fromBlocks(cached)
                }
            }
            // The config is searched only when the cache is null or empty.
            if (!useCache) {
                val config = MobileConfigCacheManager.getInstance(getApplication<Application>()).config
                val preference = userConfigHelper.selectedStore
                config?.dataSubsets?.let { dataSubsets ->
                    for (index in 0 until dataSubsets.size) {
                        val configDataSubsetsItem = dataSubsets[index]
                        // Stops at the first matching store, even if that store has no blocks URL.
                        // Example: subsets [A, B, C] with preference B give configIndex 1.
                        if (configDataSubsetsItem.store == preference) {
                            configIndex.value = index
                            // Uses the URL of the first navigation entry of type "blocks". No
                            // request is made if that URL is null or empty.
                            val blocksUrl = configDataSubsetsItem.navigation?.firstOrNull {
                                it.type == "blocks"
                            }?.url
                            if (!blocksUrl.isNullOrEmpty()) {
                                loadBlocksCached(blocksUrl)
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows cached blocks when the cache is non-empty. Otherwise it fetches from the given URL.
     */
    private fun loadBlocksCached(url: String) {
        val cached = cacheManager?.blocks
        if (cached != null && cached.isNotEmpty()) {
            featuredState.blocks = FeatureBlockDisplay.fromBlocks(cached)
        } else {
            fetchBlocks(url)
        }
    }

    /**
     * Sets the loading flag before the asynchronous request. The callback clears it.
     */
    private fun fetchBlocks(url: String) {
        featuredState.isLoading = true
        blocksCall = apiClient?.getBlocks(url)
        blocksCall?.enqueue(blocksCallback)
    }

    // Drops trending brand items that have no content
    fun List<Blocks>.filterTrendingBrands() {
        // Filtering leaves the same Blocks objects in place, so replacing their items changes the
        // original list's elements.
        filter { it.type == FeatureType.TRENDING_BRANDS.key }.forEach { blocks ->
            val filtered = blocks.items?.toMutableList()
            // Removes items whose content is null.
            filtered?.removeIf { isItemIncomplete(it) }
            blocks.items = filtered
        }
    }

    private fun isItemIncomplete(model: BlocksItem): Boolean {
        return model.content == null
    }
}
