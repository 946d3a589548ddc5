/*
 * Drives a featured home tab: the UI sends intents through emitAction, a collector started in init
 * turns each one into a state change, a block load or an analytics call, and the results land in a
 * FeaturedHomeTabState that Compose reads through tabState. Blocks come from the repository's
 * cache first, otherwise from the URL found in the cached mobile config for the user's store,
 * fetched by getBlockByAPI. After features change, refreshDisplayItems must run so the pending
 * measure count matches them. currentIndex is shared by refresh, loading and impression logging,
 * so impressions are logged only while the visible index moves forward.
 */
package com.tallatia.hbstore.pages.homePage.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.quarelix.android.hbx.revamp.config.Blocks
import com.quarelix.android.hbx.revamp.config.BlocksItem
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logPromoBarPromotion
import com.tallatia.hbstore.logging.logFeatureBlockPromotion
import com.tallatia.hbstore.logging.logViewItemList
import com.tallatia.hbstore.logging.logSelectItem
import com.tallatia.hbstore.logging.welredor.logFeatureBanners
import com.tallatia.hbstore.logging.welredor.logFeatureProducts
import com.tallatia.hbstore.logging.welredor.logFeatureLinks
import com.tallatia.hbstore.logging.welredor.logFeatureLinkCloud
import com.tallatia.hbstore.logging.welredor.logFeatureReleaseCalendars
import com.tallatia.hbstore.logging.welredor.logFeatureCategorySlider
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureHomeTabIntent
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.pages.homePage.model.FeaturedHomeTabState
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

/**
 * Dependencies are normally supplied by Factory, which resolves them from the application's Kodein
 * container.
 */
class NewTemplatePuzzleViewModel(
    val loggingManager: LoggingManager,
    val configRepository: ConfigRepository,
    val mobileConfigCacheManager: MobileConfigCacheManager,
    val userConfigHelper: UserConfigHelper
) : BaseViewModel() {
    companion object {
        /**
         * Reads the Application from the creation extras and casts it to HbxMainApplication, so
         * the factory fails with a ClassCastException under any other application class. The four
         * `by kodein.instance()` delegates resolve when the constructor call reads them.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application =
                    (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication)
                val kodein = application.kodein
                val loggingManager: LoggingManager by kodein.instance()
                val configRepository: ConfigRepository by kodein.instance()
                val mobileConfigCacheManager: MobileConfigCacheManager by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()
                NewTemplatePuzzleViewModel(
                    loggingManager, configRepository, mobileConfigCacheManager, userConfigHelper
                )
            }
        }
    }

    /**
     * Position in the cached config's dataSubsets of the subset whose store equals the user's
     * store; set by loadSelectedStoreBlocks.
     */
    val selectedStoreIndex = MutableLiveData(0)
    /**
     * Highest feature index whose impression has been logged; onItemIndexChanged rejects smaller
     * indices, and refresh and API loads rewind it to 0.
     */
    val currentIndex = MutableLiveData(0)
    /**
     * Country code seen by the previous onUserConfigChanged call; null until the first call.
     */
    private val lastCountryCode = MutableLiveData<String?>(null)

    // Observable state for Compose
    private val tabStateHolder = mutableStateOf(FeaturedHomeTabState())
    /**
     * The holder is never reassigned in this class, so updates are made by setting properties on
     * the returned state object.
     */
    val tabState: FeaturedHomeTabState
        get() = tabStateHolder.value

    /**
     * With no replay and no buffer, an intent emitted while no collector is subscribed is lost.
     */
    private val intentFlow = MutableSharedFlow<FeatureHomeTabIntent>()
    /**
     * Read-only view of the same flow the init collector consumes.
     */
    val intents: Flow<FeatureHomeTabIntent> = intentFlow

    init {
        // This is the only collector, and collect runs its block for one intent at a time, so
        // intents are handled in the order they arrive. Loading steps launch their own coroutines
        // and do not hold up the next intent.
        viewModelScope.launch {
            intentFlow.collect { intent ->
                when (intent) {
                    is FeatureHomeTabIntent.OnVisibleItemIndexChanged -> {
                        onItemIndexChanged(intent.newIndex)
                    }

                    is FeatureHomeTabIntent.OnConfigChanged -> {
                        refreshDisplayItems()
                    }

                    is FeatureHomeTabIntent.OnRefresh -> {
                        // isRefreshing is cleared again in getBlockByAPI's onFinished.
                        tabState.isRefreshing = true
                        currentIndex.value = 0
                        // Emptying the repository cache makes loadSelectedStoreBlocks skip its
                        // cached path and go to the network.
                        configRepository.clearBlocks()
                        loadSelectedStoreBlocks()
                    }

                    is FeatureHomeTabIntent.OnPromobarItemClick -> {
                        // Click logging happens only when a promo bar is present; the tapped index
                        // is passed as the selected position.
                        tabState.promoBar?.let {
                            loggingManager.logPromoBarPromotion(
                                promobar = it,
                                selectedPos = intent.index
                            )
                        }
                    }

                    is FeatureHomeTabIntent.OnItemClick -> {
                        handleItemClick(intent)
                    }
                }
            }
        }
    }

    /**
     * Maps each feature type to its analytics calls. itemPosition must be a valid index into
     * item.items, and for PRODUCT_CAROUSEL into item.products too, or the lookup throws. When an
     * entry has no self link, an empty string is logged as the link. Types with no branch log
     * nothing.
     */
    private fun handleItemClick(featureHomeTabIntent: FeatureHomeTabIntent.OnItemClick) {
        when (featureHomeTabIntent.featureType) {
            FeatureType.BANNER_CAROUSEL,
            FeatureType.PROGRESSIVE_BANNER -> {
                // banner-carousel, progressive-banner, log as feature block
                loggingManager.logFeatureBlockPromotion(
                    block = featureHomeTabIntent.item,
                    selectedPos = featureHomeTabIntent.itemPosition
                )

                // Banner clicks produce two events: the block-level promotion with the tapped
                // position, then a per-banner event for the tapped entry.
                featureHomeTabIntent.item.items[featureHomeTabIntent.itemPosition].let { banner ->
                    val bannerName = banner.code
                    val type = banner.type
                    var url = ""
                    banner.links?.self?.href?.let { selfLinkUrl ->
                        url = selfLinkUrl
                    }
                    loggingManager.logFeatureBanners(
                        code = bannerName,
                        type = type,
                        link = url,
                        blocKCode = banner.code
                    )
                }
            }

            // The same position indexes both products and items, so both lists must line up entry
            // for entry.
            FeatureType.PRODUCT_CAROUSEL -> {
                val product =
                    featureHomeTabIntent.item.products[featureHomeTabIntent.itemPosition]

                featureHomeTabIntent.item.items[featureHomeTabIntent.itemPosition].let { item ->
                    val name = item.code
                    var url = ""
                    item.links?.self?.href?.let { selfLinkUrl ->
                        url = selfLinkUrl
                    }
                    loggingManager.logFeatureProducts(
                        code = name,
                        type = "product",
                        link = url,
                        blocKCode = item.code
                    )
                }

                // also the product click record
                loggingManager.logSelectItem(
                    product = product,
                    metadata = ResponseMetadata().apply {
                        // The block name becomes the list title on the select-item event.
                        title = featureHomeTabIntent.item.name
                    },
                )
            }

            FeatureType.TRENDING_BRANDS -> {
                // Trending brands log through logFeatureLinks, the same call SHORT_LINK uses.
                val trendingBrand = featureHomeTabIntent.item.items[featureHomeTabIntent.itemPosition]
                    val name = trendingBrand.code
                    val type = trendingBrand.type
                    var url = ""
                    trendingBrand.links?.self?.href?.let { selfLinkUrl ->
                        url = selfLinkUrl
                    }
                    loggingManager.logFeatureLinks(
                        code = name,
                        type = type,
                        link = url,
                        blocKCode = trendingBrand.code
                    )
            }

            FeatureType.RELEASE_CALENDAR -> {
                val productItem = featureHomeTabIntent.item.items[featureHomeTabIntent.itemPosition]
                val name = productItem.code
                val type = productItem.type
                var url = ""
                productItem.links?.self?.href?.let { selfLinkUrl ->
                    url = selfLinkUrl
                }
                loggingManager.logFeatureReleaseCalendars(
                    code = name,
                    type = type,
                    link = url,
                    blocKCode = productItem.code
                )
            }

            FeatureType.LINK_CLOUD -> {
                val productItem = featureHomeTabIntent.item.items[featureHomeTabIntent.itemPosition]
                val name = productItem.code
                val type = productItem.type
                var url = ""
                productItem.links?.self?.href?.let { selfLinkUrl ->
                    url = selfLinkUrl
                }
                // Link cloud is the only type logged through logFeatureLinkCloud.
                loggingManager.logFeatureLinkCloud(
                    code = name,
                    type = type,
                    link = url,
                    blocKCode = productItem.code
                )
            }

            FeatureType.SHORT_LINK -> {
                val productItem = featureHomeTabIntent.item.items[featureHomeTabIntent.itemPosition]
                val name = productItem.code
                val type = productItem.type
                var url = ""
                productItem.links?.self?.href?.let { selfLinkUrl ->
                    url = selfLinkUrl
                }
                loggingManager.logFeatureLinks(
                    code = name,
                    type = type,
                    link = url,
                    blocKCode = productItem.code
                )
            }

            FeatureType.CATEGORY_SLIDER -> {
                val productItem = featureHomeTabIntent.item.items[featureHomeTabIntent.itemPosition]
                val name = productItem.code
                val type = productItem.type
                var url = ""
                productItem.links?.self?.href?.let { selfLinkUrl ->
                    url = selfLinkUrl
                }
                loggingManager.logFeatureCategorySlider(
                    code = name,
                    type = type,
                    link = url,
                    blocKCode = productItem.code
                )
            }

            FeatureType.BANNER_PRODUCT -> {
                // Uses the block itself rather than one of its entries, so itemPosition is not
                // read here.
                val item = featureHomeTabIntent.item
                val name = item.code
                var url = ""
                item.links?.self?.href?.let { selfLinkUrl ->
                    url = selfLinkUrl
                }
                loggingManager.logFeatureProducts(
                    code = name,
                    type = "product",
                    link = url,
                    blocKCode = item.code
                )
            }

            else -> {}
        }
    }

    /**
     * The steps run in this order: store the features, recompute the pending measure count, rewind
     * currentIndex, then log index 0. Logging before the reset would be dropped by the
     * forward-only check in onItemIndexChanged. Errors are ignored, but onFinally always clears
     * both the loading flag and the refreshing flag.
     */
    private fun getBlockByAPI(url: String) {
        // isLoading is set inside the task, and onFinished resets both flags.
        callRequest(
            task = {
                tabState.isLoading = true
                val blocks = configRepository.getFeaturedBlock(url).toMutableList()

                if(tabState.isVisible) {
                    // Entries without an image are dropped from trending brand blocks only while
                    // the tab is visible; otherwise blocks are shown as returned.
                    filterTrendingBrandItems(blocks)
                }

                tabState.features = FeatureBlockDisplay.fromBlocks(blocks)
                refreshDisplayItems()
                currentIndex.value = 0
                onItemIndexChanged(0)
            },
            onError = {
            },
            onFinished = {
                tabState.isLoading = false
                tabState.isRefreshing = false
            }
        )
    }

    /**
     * Edits each matching block in place by writing back a filtered copy of its items, so the
     * caller's list reflects the change. Example: items [a(image), b(no image), c(image)] become
     * [a, c]; a block whose items are null keeps null.
     */
    private fun filterTrendingBrandItems(list: List<Blocks>) {
        list.filter { it.type == FeatureType.TRENDING_BRANDS.key }.forEach {
            val mutList = it.items?.toMutableList()

            mutList?.removeIf { item ->
                isItemWithoutImage(item)
            }

            it.items = mutList
        }
    }

    /**
     * An entry counts as having no image only when image is null.
     */
    private fun isItemWithoutImage(item: BlocksItem): Boolean {
        return item.image == null
    }

    /**
     * Sources are tried in order: the repository cache, then the cached config's subset for the
     * user's store and the link of its first navigation entry of type "blocks". With no cached
     * config, no matching store, or a null or empty link, nothing is loaded.
     */
    private fun loadSelectedStoreBlocks() {
        viewModelScope.launch {
            val blocksList = configRepository.blocks
            // A cache hit sets the features and returns without a network call.
            if (blocksList.isNotEmpty()) {
                tabState.features = FeatureBlockDisplay.fromBlocks(blocksList)
                return@launch
            }

            val config = mobileConfigCacheManager.getCachedConfig()
            val store = userConfigHelper.getStore()

            config?.dataSubsets?.let { dataSubsets ->
                for (i in dataSubsets.indices) {
                    val item = dataSubsets[i]
                    if (item.store == store) {
                        // The store index is recorded even when the subset has no blocks link.
                        selectedStoreIndex.value = i
                        // handle blocks item here.
                        val blocksUrl = item.navigation?.firstOrNull() { nav -> nav.type == "blocks" }?.linkUrl

                        if ( ! blocksUrl.isNullOrEmpty()) {
                            // The repository cache is read again before deciding whether to fetch.
                            val newDataList = configRepository.blocks
                            if (newDataList.isNotEmpty()) {
                                tabState.features = FeatureBlockDisplay.fromBlocks(newDataList)
                            } else {
                                // fetch from blocks
                                getBlockByAPI(blocksUrl)
                            }
                        }

                        // Only the first subset whose store matches is used.
                        break
                    }
                }
            }
        }
    }

    /**
     * Accepts an index only if it is at least currentIndex and inside the feature list. Example:
     * with currentIndex 3 and 5 features, 2 and 5 are ignored while 3 and 4 are logged; an equal
     * index is logged again. With no features the upper bound is -1, so every index is rejected.
     */
    fun onItemIndexChanged(index: Int) {
        if (index < (currentIndex.value ?: 0) ||
            index > tabState.features.size - 1
        ) {
            return
        }

        // promo bar impression
        if (index == 0) {
            // Reaching index 0 also logs a promo bar impression, using -1 because nothing was
            // tapped.
            tabState.promoBar?.let {
                loggingManager.logPromoBarPromotion(
                    promobar = it,
                    selectedPos = -1
                )
            }
        }

        // currentIndex moves forward before logging, so later calls with a lower index are
        // ignored.
        currentIndex.value = index
        // log view item list or promotion
        val item = tabState.features[index]

        // Only product carousels and banner blocks log an impression; other types just move the
        // index.
        when (item.type) {
            FeatureType.PRODUCT_CAROUSEL.key -> {
                // The products are copied into a new ArrayList before being passed to the
                // view-item-list event.
                val previewProducts = ArrayList(item.products)

                loggingManager.logViewItemList(
                    1,
                    previewProducts,
                    ResponseMetadata().apply {
                        title = item.name
                    },
                )
            }

            FeatureType.BANNER_CAROUSEL.key,
            FeatureType.PROGRESSIVE_BANNER.key
                -> {
                // -1 marks an impression, while clicks in handleItemClick pass the tapped
                // position.
                loggingManager.logFeatureBlockPromotion(
                    block = item,
                    selectedPos = -1
                )
            }
        }
    }

    /**
     * lastCountryCode starts as null, so the first call triggers a load whenever the country code
     * is non-null. Later calls reload only when the country code differs from the previous call.
     * Clearing the features first means a stale store's blocks are not shown while the new ones
     * load.
     */
    fun onUserConfigChanged() {
        // detect cc changes
        if (lastCountryCode.value != userConfigHelper.getCountryCode()) {
            configRepository.clearBlocks()
            tabState.features = listOf()
            loadSelectedStoreBlocks()
        }
        // The current code is stored whether or not a reload ran, so the next call compares
        // against it.
        lastCountryCode.value = userConfigHelper.getCountryCode()
    }

    /**
     * The pending measure count is derived from the features, so this must be called after every
     * change to tabState.features.
     */
    fun refreshDisplayItems() {
        // refresh variable after blocks are changed
        tabState.pendingMeasureCount = FeatureBlockDisplay.countBlocksToMeasure(tabState.features)
    }

    /**
     * Each action is emitted from its own coroutine, so UI code can call this without suspending.
     */
    fun emitAction(action: FeatureHomeTabIntent) {
        viewModelScope.launch {
            intentFlow.emit(action)
        }
    }
}
