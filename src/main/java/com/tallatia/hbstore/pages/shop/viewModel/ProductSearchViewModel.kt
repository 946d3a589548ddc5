/*
 * Drives a product search screen: it fetches keyword autocomplete suggestions over a Retrofit
 * call, keeps recent search history in a local store, and exposes recently viewed products and
 * trending brands as Compose state lists. Each text change from onSearchQueryChange clears the
 * suggestions, cancels the pending delayed job and any in-flight call, reloads history, then waits
 * 500 ms and calls fetchSuggestions only if the text is still current. fetchSuggestions picks a
 * store-specific endpoint from the cached mobile config, and its callback publishes results to
 * LiveData. The fields query, suggestionCall and searchJob are shared by these paths, and the
 * companion Factory builds the instance from the application's Kodein container.
 */
package com.tallatia.hbstore.pages.shop.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.brand.Brand
import com.quarelix.android.hbx.revamp.search.SearchSuggestion
import com.quarelix.android.hbx.revamp.search.SearchSuggestionsResponse
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.models.RecentSearchEntity
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.data.respoitory.RecommendationRepository
import com.tallatia.hbstore.data.respoitory.SearchLocalStore
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.search.models.SearchQueryChangeAction
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductSearchViewModel(
    private val searchLocalStore: SearchLocalStore,
    private val hbxNewApiClient: HBXNewApiClient,
    private val mobileConfigCacheManager: MobileConfigCacheManager,
    private val userConfigHelper: UserConfigHelper,
    private val productRepository: ProductRepository,
    private val recommendationRepository: RecommendationRepository,
) : BaseViewModel() {

    /**
     * Holds the latest suggestion request so a newer text change, a suggest call or onCleared can
     * cancel it; each fetch replaces it.
     */
    private var suggestionCall: Call<SearchSuggestionsResponse>? = null
    /**
     * The delayed job from the most recent onSearchQueryChange; the next change cancels it before
     * launching its own.
     */
    private var searchJob: Job? = null
    /**
     * Read once at construction and falls back to 4 when config or field is missing; with 4,
     * "shoe" is fetched but "sho" marks no suggestions.
     */
    private val minQueryLength: Int = mobileConfigCacheManager.cachedConfig?.searchConfig?.keywordSearchMinimumThreshold ?: 4


    // ── LiveData ──────────────────────────────────────────────────────────────

    val hasNoSuggestions = MutableLiveData<Boolean>()
    /**
     * Written only by updateHasNoSuggestions.
     */
    private val queryText = MutableLiveData<String>()
    val suggestionsReady = MutableLiveData<Boolean>()
    val suggestionsData = MutableLiveData<List<SearchSuggestion>>()
    val suggestionItemsData = MutableLiveData<List<Any>>()
    private val recentSearchesData = MutableLiveData<List<RecentSearchEntity>>()
    var suggestionItems: MutableList<Any> = mutableListOf()

    // Recommendation content
    val recentlyViewedProducts = mutableStateListOf<Product>()
    val trendingBrands = mutableStateListOf<Brand>()

    /**
     * Plain property, not observable; it stays empty until refreshBrandsAndTitle runs.
     */
    var trendingBrandsTitle: String = ""
        private set

    /**
     * Emptying query makes a response that still arrives for a non-suggest call return early in
     * onResponse.
     */
    override fun onCleared() {
        super.onCleared()
        this.query = ""
        cancelSuggestionCall()
    }

    /**
     * Returns the same private instance, so callers get the MutableLiveData itself.
     */
    val recentSearchesDataProperty
        get() = recentSearchesData

    /**
     * The reload posts the list only while query is empty, so deleting during a typed search does
     * not refresh the list.
     */
    fun deleteRecentSearch(recentSearchEntity: RecentSearchEntity) = viewModelScope.launch {
        searchLocalStore.removeRecentSearch(recentSearchEntity)
        loadRecentSearches()
    }

    // ── Search input state ────────────────────────────────────────────────────

    val searchInputState = SearchInputState()

    /**
     * Nullable, but isQueryEmpty treats null like "". The delayed job compares its captured text
     * against this value.
     */
    var query: String? = ""


    private fun cancelSuggestionCall() {
        // A null call does nothing; otherwise it is cancelled unless it was never executed and is
        // already cancelled.
        suggestionCall?.takeIf { it.isExecuted || !it.isCanceled }?.cancel()
    }

    // ── Query change handler ──────────────────────────────────────────────────

    fun onSearchQueryChange(action: SearchQueryChangeAction) {
        // Suggestions are cleared and the no-suggestions flag is reset before every change. Focus
        // is only set for non-empty text and is never cleared here.
        suggestionsData.value = listOf()
        hasNoSuggestions.value = false
        if (action.newText.isNotEmpty()) {
            searchInputState.setFocused(true)
        }

        // Cancel any in-flight search job
        searchJob?.cancel()
        // Must be set before the job launches, because the job checks after the delay whether its
        // text still equals query.
        query = action.newText

        // Cancelling here keeps a response for older text from overwriting the cleared
        // suggestions; history reloads only when the new text is empty.
        refreshRecentAndCancel()

        // Forward the new text to the emitter
        action.emitter?.onNext(action.newText)

        // Launch a delayed search job; if the text changes before the delay
        // completes the job is cancelled and replaced.
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            delay(500)
            if (action.newText == query) {
                // Uses isSuggestCall = false, so an empty response sets hasNoSuggestions, and the
                // response is dropped if query was emptied meanwhile.
                fetchSuggestions(action.newText)
            }
        }
    }

    /**
     * Each call launches its own job and none is cancelled by a later call, so every call with
     * non-blank text ends in a save after 300 ms.
     */
    fun onQueryTextChange(query: String) {
        // Checked once when called, not after the delay; a never-set value counts as false.
        if (hasNoSuggestions.value != true) {
            val debounceTimeout = 300L
            viewModelScope.launch(Dispatchers.Main) {
                delay(debounceTimeout)
                val trimmedQuery = trimQuery(query)
                if (trimmedQuery.isEmpty()) {
                    return@launch
                }
                saveSearch(trimmedQuery)
            }
        }
    }

    private fun refreshRecentAndCancel() {
        loadRecentSearches()
        cancelSuggestionCall()
    }

    /**
     * Launched as a separate coroutine right after the insert, with no join between the two.
     */
    private fun deleteExcessRecentSearches() = viewModelScope.launch(Dispatchers.IO) {
        searchLocalStore.trimHistory()
    }

    /**
     * Posts only while query is empty; postValue is used because this runs on the IO dispatcher.
     */
    private fun loadRecentSearches() = viewModelScope.launch(Dispatchers.IO) {
        if (!isQueryEmpty()) {
            return@launch
        }
        recentSearchesData.postValue(searchLocalStore.getRecentSearches().toList())
    }

    private fun isQueryEmpty() = query.isNullOrEmpty()

    /**
     * Blank queries are skipped, but the entity is stored untrimmed as passed.
     */
    fun insertRecentSearch(recentSearchEntity: RecentSearchEntity) =
        viewModelScope.launch {
            if (trimQuery(recentSearchEntity.query).isNotEmpty()) {
                searchLocalStore.insertRecentSearch(recentSearchEntity)
            }
        }

    // ── Network ───────────────────────────────────────────────────────────────

    fun fetchSuggestions(query: String, isSuggestCall: Boolean? = false) {
        // A blank query returns before cancelling anything or touching state.
        if (trimQuery(query).isEmpty()) {
            return
        }

        // Only suggest calls cancel here; the regular path already cancelled in
        // onSearchQueryChange.
        if (isSuggestCall == true) {
            cancelSuggestionCall()
        }

        // Compares the untrimmed length, so " ab " (4 characters) passes a threshold of 4.
        if (query.length < minQueryLength) {
            suggestionsData.value = listOf()
            updateHasNoSuggestions(true)
            return
        }

        // Paired with hideLoading in both onResponse and onFailure.
        showLoading()
        // The endpoint is "" when the config has no subset for the current store; the request is
        // still made.
        suggestionCall = hbxNewApiClient.searchSuggestions(
            apiPath = getAutocompleteEndpoint(), keyword = query
        )
        // Retrofit on Android delivers these callbacks on the main thread, which is why setValue
        // is used below.
        suggestionCall?.enqueue(object : Callback<SearchSuggestionsResponse> {
            override fun onResponse(
                call: Call<SearchSuggestionsResponse>,
                response: Response<SearchSuggestionsResponse>
            ) {
                hideLoading()
                // Loading is hidden first, so a dropped result still clears the spinner.
                if (isSuggestCall != true && isQueryEmpty()) return
                suggestionItems.clear()
                suggestionItems = mutableListOf<Any>()

                // A non-success response has a null body and is treated as an empty list.
                suggestionsData.value = response.body()?.suggestions ?: listOf()
                // An empty result sets hasNoSuggestions true, which also copies the query into
                // queryText. Suggest calls skip this on an empty result.
                if (suggestionsData.value?.isEmpty() == true) {
                    if (isSuggestCall != true)
                        updateHasNoSuggestions(true)
                } else {
                    updateHasNoSuggestions(false)
                }
                suggestionItemsData.value = suggestionItems
                suggestionsReady.value = true
            }

            // Only hides loading and leaves the suggestion data as it was; a cancelled call also
            // ends here.
            override fun onFailure(call: Call<SearchSuggestionsResponse>, t: Throwable) {
                hideLoading()
                if (isSuggestCall == true) {
                    return
                }
            }
        })
    }

    fun refreshRecentSearches() {
        loadRecentSearches()
    }

    // ── Recommendation content ────────────────────────────────────────────────

    fun onScreenStart() {
        // Runs synchronously on the calling thread, before the history job starts.
        refreshBrandsAndTitle()

        viewModelScope.launch(Dispatchers.IO) {
            // The list is filled from history, and the history is then trimmed: the DAO's clear()
            // keeps the 15 newest views.
            recentlyViewedProducts.clear()
            recentlyViewedProducts.addAll(productRepository.getRecentlyViewProduct())
            productRepository.clearRecentlyViewHistory()
        }
    }

    fun reloadSuggestions() {
        // A null query becomes "" and fetchSuggestions returns at once.
        fetchSuggestions(query ?: "")

        viewModelScope.launch(Dispatchers.IO) {
            // The repository refresh finishes before the brands list and title are reread.
            recommendationRepository.refreshTrendingBrands()
            refreshBrandsAndTitle()
        }
    }

    // ── State reset ───────────────────────────────────────────────────────
    fun resetSearchInput() {
        searchInputState.setFocused(false)
        searchInputState.setActive(false)
    }

    /**
     * Clears the list first, so the brands are replaced rather than appended.
     */
    private fun refreshBrandsAndTitle() {
        trendingBrands.clear()
        trendingBrands.addAll(recommendationRepository.getTrendingBrands())
        trendingBrandsTitle = recommendationRepository.getSectionTitle()
    }

    /**
     * An empty string is skipped, but whitespace-only text is passed on.
     */
    fun deleteRecentSearchFromQuery(query: String) {
        if (query.isNotEmpty()) {
            deleteRecentSearch(RecentSearchEntity(query))
        }
    }

    fun saveSearch(query: String) {
        insertRecentSearch(RecentSearchEntity(query))
        deleteExcessRecentSearches()
    }

    /**
     * Returns "" when there is no config, the subset list is empty, no subset matches the current
     * store, or the subset has no endpoint list; only the first match is used.
     */
    fun getKeywordSearchEndpoint(): String {
        val config = mobileConfigCacheManager.cachedConfig
        val dataSubsets = config?.dataSubsets
        val currentStore = userConfigHelper.getStore()
        if (dataSubsets == null || dataSubsets.size < 1) {
            return ""
        }
        val dataSubset = dataSubsets.find { it.store == currentStore }
            ?: return ""
        return dataSubset.endpointList?.keywordSearchEndpoint ?: ""
    }

    /**
     * Same lookup as getKeywordSearchEndpoint, reading the autocomplete field instead.
     */
    private fun getAutocompleteEndpoint(): String {
        val config = mobileConfigCacheManager.cachedConfig
        val dataSubsets = config?.dataSubsets
        val currentStore = userConfigHelper.getStore()
        if (dataSubsets == null || dataSubsets.size < 1) {
            return ""
        }
        val dataSubset = dataSubsets.find { it.store == currentStore }
            ?: return ""
        return dataSubset.endpointList?.keywordAutocompleteEndpoint ?: ""
    }

    private fun showLoading() {
        loadingState.value = true
    }

    private fun updateHasNoSuggestions(hasNone: Boolean) {
        hasNoSuggestions.value = hasNone
        // queryText carries the query only while there are no suggestions; otherwise it is
        // emptied.
        queryText.value = if (hasNone) query else ""
    }

    private fun hideLoading() {
        loadingState.value = false
    }

    private fun trimQuery(query: String): String = query.trim()

    companion object {
        // Lets the screen obtain the ViewModel with its dependencies resolved from the application
        // container.
        val Factory = viewModelFactory {
            initializer {
                createViewModel(this)
            }
        }

        private fun createViewModel(extras: CreationExtras): ProductSearchViewModel {
            // Throws if the creation extras lack the application key or the application is not
            // HbxMainApplication.
            val application =
                extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
            val di = application.kodein

            // Each delegate is resolved from the container when read, which happens when the
            // constructor arguments are evaluated.
            val searchLocalStore: SearchLocalStore by di.instance()
            val hbxNewApiClient: HBXNewApiClient by di.instance()
            val mobileConfigCacheManager: MobileConfigCacheManager by di.instance()
            val userConfigHelper: UserConfigHelper by di.instance()
            val productRepository: ProductRepository by di.instance()
            val recommendationRepository: RecommendationRepository by di.instance()
            return ProductSearchViewModel(
                searchLocalStore,
                hbxNewApiClient,
                mobileConfigCacheManager,
                userConfigHelper,
                productRepository,
                recommendationRepository,
            )
        }
    }
}
