/*
 * Loads a store region's brand list, from a cache keyed by store code or else from the network,
 * and groups it into lettered sections for a Compose screen. setup must run first: it records the
 * store code and URL, picks that store's promo bar from cached mobile config, then loads. UI
 * events pass through emitAction into a shared flow collected in init, where pull-to-refresh
 * refetches and a search change regroups the held brands. The Retrofit callback caches the body,
 * clears both loading flags and rebuilds displayList.
 */
package com.tallatia.hbstore.pages.homePage.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.homePage.model.BrandListUIAction
import com.tallatia.hbstore.pages.shop.models.BrandDisplayObject
import com.tallatia.hbstore.pages.shop.models.ScrollState
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.symfony.Taxonomy

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BrandListViewModel(
    private val hbxNewApiClient: HBXNewApiClient,
    private val mobileConfigCacheManager: MobileConfigCacheManager,
    private val cacheManager: CacheManager,
    private val userConfigHelper: UserConfigHelper
) : BaseViewModel() {
    /**
     * Has no replay, so emitted actions reach only a collector that is already running; the init
     * block starts that collector.
     */
    private val uiActionsFlow = MutableSharedFlow<BrandListUIAction>()

    val isLoading = mutableStateOf(false)
    val isRefreshing = mutableStateOf(false)
    val promoBar: MutableState<PromoBar?> = mutableStateOf(null)
    val scrollState = mutableStateOf(ScrollState(0, 0))
    val searchInputState = SearchInputState()

    private var regionCode = ""

    val uiActions: Flow<BrandListUIAction> = uiActionsFlow
    /**
     * Full unfiltered list from the last load, kept so that a search change can refilter it
     * without a new request.
     */
    private var taxonomies: List<Taxonomy> = emptyList()
    val displayList = mutableStateListOf<BrandDisplayObject>()
    private var brandsUrl = ""
    /**
     * Each fetchBrands call replaces this with the newest request.
     */
    private var brandsCall: Call<BrandsResponse>? = null

    init {
        viewModelScope.launch {
            // Any action other than the two handled is ignored.
            uiActionsFlow.collect { action ->
                when (action) {
                    is BrandListUIAction.PullToRefresh -> refresh()
                    is BrandListUIAction.OnSearchChange -> formDisplayList()
                    else -> {}
                }
            }
        }
    }

    private val brandsListResponseCallback = object : Callback<BrandsResponse> {
        override fun onFailure(call: Call<BrandsResponse>, t: Throwable) {
            isLoading.value = false
            isRefreshing.value = false
        }

        override fun onResponse(
            call: Call<BrandsResponse>,
            response: Response<BrandsResponse?>,
        ) {

            // Only a non-null body is cached; an error status still clears the flags below and
            // empties the list.
            response.body()?.let {
                cacheManager.cacheBrandsResponse(regionCode, it)
            }
            isLoading.value = false
            isRefreshing.value = false
            // A null body or null brands gives an empty list, so displayList is emptied rather
            // than left stale.
            taxonomies = response.body()?.brands?.toList() ?: emptyList()
            formDisplayList()
        }

    }

    private fun formDisplayList() {
        val list = mutableListOf<BrandDisplayObject>()
        val query = searchInputState.getQuery

        // Case-insensitive substring match, so the query "ike" keeps "Nike"; a brand with a null
        // name is dropped.
        val filteredBrands = if (query.isNotEmpty()) {
            taxonomies.filter {
                it.taxon_name?.contains(query, ignoreCase = true) == true
            }
        } else {
            taxonomies
        }

        // Brands whose name does not start with a letter are grouped under '#'
        val (charList, numberList) = filteredBrands.partition { it.taxon_name[0].isLetter() }
        // The '#' section is added before the letter sections.
        if (numberList.isNotEmpty()) {
            list.add(BrandDisplayObject('#', numberList))
        }
        // The key is uppercased, so "acne" and "Adidas" both fall under "A".
        charList.groupBy {
            it.taxon_name[0].toString().uppercase()
        }.forEach {
            addSection(list, it.key, it.value)
        }
        // Sorting by indexChar puts '#' before 'A' to 'Z', because '#' has a lower char code.
        if (list.size > 1) {
            list.sortBy { it.indexChar }
        }
        // The contents of the observed list are replaced in place rather than assigning a new
        // list.
        displayList.clear()
        displayList.addAll(list)
    }

    private fun addSection(
        list: MutableList<BrandDisplayObject>,
        sectionKey: String,
        taxonomies: List<Taxonomy>,
    ) {
        // Only the first char of the key is kept, so a key that uppercasing made longer than one
        // char still yields a single index char.
        val item = BrandDisplayObject(sectionKey[0], taxonomies)
        list.add(item)
    }

    private fun loadFromCacheOrNetwork() {
        isLoading.value = true
        // A cache hit skips the network entirely; only a miss calls fetchBrands.
        val cache = cacheManager.getBrandsResponse(regionCode)
        if (cache != null) {
            isLoading.value = false
            taxonomies = cache.brands
            formDisplayList()
        } else {
            fetchBrands()
        }
    }

    private fun fetchBrands() {
        brandsCall = hbxNewApiClient.fetchBrands(brandsUrl)
        brandsCall?.enqueue(brandsListResponseCallback)
    }

    /**
     * A refresh always goes to the network, and its response overwrites the cached entry.
     */
    private fun refresh() {
        isRefreshing.value = true
        fetchBrands()
    }

    /**
     * Emits inside viewModelScope so that callers need not suspend.
     */
    fun emitAction(action: BrandListUIAction) {
        viewModelScope.launch {
            uiActionsFlow.emit(action)
        }
    }

    fun setup(url: String) {
        // With no store set, the empty string is used both as the cache key and for the promo bar
        // match.
        regionCode = userConfigHelper.getStore() ?: ""
        brandsUrl = url
        val cache = mobileConfigCacheManager.cachedConfig
        promoBar.value = cache?.dataSubsets?.find { it.store == regionCode }?.promoBar
        loadFromCacheOrNetwork()
    }

    companion object {
        val Factory = viewModelFactory {
            initializer {
                // The application must be HbxMainApplication, or this cast throws; the four
                // dependencies come from its kodein container.
                val application =
                    get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY) as HbxMainApplication
                val kodein = application.kodein
                val hbxNewApiClient by kodein.instance<HBXNewApiClient>()
                val mobileConfigCacheManager by kodein.instance<MobileConfigCacheManager>()
                val cacheManager by kodein.instance<CacheManager>()
                val userConfigHelper by kodein.instance<UserConfigHelper>()
                BrandListViewModel(
                    hbxNewApiClient = hbxNewApiClient,
                    mobileConfigCacheManager = mobileConfigCacheManager,
                    cacheManager = cacheManager,
                    userConfigHelper = userConfigHelper
                )
            }
        }
    }
}
