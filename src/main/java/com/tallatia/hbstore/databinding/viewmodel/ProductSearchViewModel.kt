/*
 * Drives a product search screen: typed text is debounced, turned into autocomplete requests, and
 * the responses are published through LiveData that the UI observes. Each keystroke goes through
 * onSearchQueryChanged, which cancels the pending wait and any in-flight call, then after 500 ms
 * calls searchSuggestions. A Retrofit callback updates the suggestions, visibility, search data
 * and results-ready state. currentQuery is the shared state: the response handler, the
 * recent-search loader and the preference writers all read it. Recent searches live in
 * SearchLocalStore, and the last query is parked in SharedPreferences so a later initSearchView
 * can restore it once.
 */
package com.tallatia.hbstore.databinding.viewmodel

import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quarelix.android.hbx.productList.ProductListCacheManagerRevamp
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.config.DataModel
import com.quarelix.android.hbx.revamp.search.SearchSuggestion
import com.quarelix.android.hbx.revamp.search.SearchSuggestionsResponse
import com.quarelix.android.hbx.rx.SearchQueryChangeAction
import com.quarelix.android.hbx.search.SearchLocalStore
import com.quarelix.android.hbx.search.models.RecentSearchEntity
import com.quarelix.android.hbx.shop.models.SearchInputState
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.adapters.data.SearchData
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductSearchViewModel(
    private val localStore: SearchLocalStore,
    private val prefs: SharedPreferences,
    private val apiClient: HBXNewApiClient,
    private val crashlytics: FirebaseCrashlyticsHelper,
    private val mobileConfigCache: MobileConfigCacheManager,
    private val userConfig: UserConfigHelper,
    private val logger: LoggingManager
) : ViewModel() {

    private val loadingIndicator = MutableLiveData<Boolean>()
    /**
     * Set true just before a suggestion call is enqueued and false in both the success and failure
     * callbacks; the MutableLiveData itself is exposed, so callers can also write to it.
     */
    fun loadingIndicatorValue(): MutableLiveData<Boolean> = loadingIndicator


    /**
     * Holds the latest suggestion call so it can be cancelled; each new request overwrites it
     * without cancelling the previous one unless clicked is true.
     */
    private var searchCall: Call<SearchSuggestionsResponse>? = null
    /**
     * Debounce job from onSearchQueryChanged; it is cancelled and replaced on every text change.
     */
    private var searchJob: Job? = null

    private val productListCache = ProductListCacheManagerRevamp()



    /**
     * Read once at construction and falls back to 4 when no config is cached; with 4, "sho" only
     * clears suggestions while "shoe" triggers a request.
     */
    private val minQueryLength = mobileConfigCache.cachedConfig?.searchConfig?.minQueryLength ?: 4



    private val searchVisible = MutableLiveData<Boolean>()
    private val searchViewQuery = MutableLiveData<String?>()
    private val resultsReady = MutableLiveData<Boolean>()

    private val suggestions = MutableLiveData<List<SearchSuggestion>>()
    private val recentSearches = MutableLiveData<List<RecentSearchEntity>>()


    /**
     * In the shown code this list is emptied and replaced by a new empty list on every response
     * before being posted to searchDataState.
     */
    var searchDataList: MutableList<SearchData> = mutableListOf()
    private val searchDataState = MutableLiveData<List<SearchData>>()

    val searchDataLiveData: MutableLiveData<List<SearchData>> get() = searchDataState
    val recentSearchesLiveData get() = recentSearches
    val resultsReadyLiveData get() = resultsReady
    val suggestionsLiveData get() = suggestions
    val searchVisibleLiveData get() = searchVisible
    val inputState = SearchInputState()




    /**
     * A stored typing query takes precedence over the original query. Whichever key is found is
     * removed, so a query is restored at most once. If neither key exists, currentQuery keeps its
     * existing value.
     */
    private fun initSearchViewValue() {
        var query = prefs.getString("com.hbx.android.product.list.typingQuery", null)

        if (query != null) {
            crashlytics.log(
                    Log.DEBUG,
                    "ProductSearchViewModel", "restore typing query on search result page: $query"
            )
            this.currentQuery = query

            val editor = prefs.edit()
            editor.remove("com.hbx.android.product.list.typingQuery")
            editor.apply()
        } else {
            query = prefs.getString("com.hbx.android.product.list.originalQuery", null)

            if (query != null) {
                crashlytics.log(
                        Log.DEBUG,
                        "ProductSearchViewModel",
                        "restore original query: $query"
                )
                this.currentQuery = query

                val editor = prefs.edit()
                editor.remove("com.hbx.android.product.list.originalQuery")
                editor.apply()
            }
        }

        val q = currentQuery ?: ""
        Log.d(TAG, "initSearchViewValue: query=$q")
        if (q.isNotEmpty()) {
            searchSuggestions(q)
        }
    }

    /**
     * Saves the trimmed query as a recent search after 300 ms. The job is not stored, so every
     * call saves independently.
     */
    private fun scheduleQuerySubmit(query: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // Post after 300 ms
            delay(300)
            val realQuery = query.trimText()
            if (realQuery.isNotEmpty()) {
                saveRecentSearch(realQuery)
            }
        }
    }

    private fun isQueryEmpty() = currentQuery.isNullOrEmpty()

    private var pendingQuery: String = ""


    private fun setSearchViewVisible(show: Boolean = true) {
        this.searchVisible.value = show
        // Hiding the search view also blanks its query value; showing it republishes currentQuery.
        this.searchViewQuery.value = if (show) currentQuery else ""

    }

    private fun showLoading() {
        this.loadingIndicator.value = true
    }

    private fun hideLoading() {
        this.loadingIndicator.value = false
    }

    private fun String.trimText(): String = trim()

    /**
     * Refreshes recents only when the query is empty, and drops any in-flight suggestion call.
     */
    private fun resetSearch() {
        loadRecentSearches()

        cancelSuggestionRequest()
    }

    /**
     * Stores currentQuery, or "" when null, under the key that initSearchViewValue consumes and
     * onCleared removes.
     */
    private fun saveOriginalQuery() {
        val editor = prefs.edit()
        editor.putString("com.hbx.android.product.list.originalQuery", currentQuery ?: "")
        editor.apply()
    }

    /**
     * Picks the first data subset whose countryCode equals the user's country. It returns "" when
     * no config is cached, there are no subsets, nothing matches, or endpoints is null. For
     * example, with subsets [US, GB] and country GB, it returns GB's keyword search endpoint.
     */
    fun getKeywordSearchEndpoint(): String  {
        val dataSubset = mobileConfigCache.cachedConfig?.getDataSubsets()
        val currentCountry = userConfig.countryCode
        var filteredDataSub : DataModel? = null
        if (!dataSubset.isNullOrEmpty() && dataSubset.size >= 1){
            filteredDataSub = dataSubset.firstOrNull { it.countryCode == currentCountry }
            if (filteredDataSub == null) return ""
        } else {
            Log.w(TAG, "mobile config is not cached")
            return ""
        }
        return filteredDataSub.endpoints?.getKeywordSearchEndpoint() ?: ""
    }

    /**
     * Same country lookup as getKeywordSearchEndpoint but for autocomplete; a "" result is still
     * passed to the API client by searchSuggestions.
     */
    private fun getAutocompleteEndpoint(): String  {
        val dataSubset = mobileConfigCache.cachedConfig?.getDataSubsets()
        val currentCountry = userConfig.countryCode
        var filteredDataSub : DataModel? = null
        if (!dataSubset.isNullOrEmpty() && dataSubset.size >= 1){
            filteredDataSub = dataSubset.firstOrNull { it.countryCode == currentCountry }
            if (filteredDataSub == null) return ""
        } else {
            Log.w(TAG, "mobile config is not cached")
            return ""
        }
        return filteredDataSub.endpoints?.getKeywordAutocompleteEndpoint() ?: ""
    }



    /**
     * Runs on IO and uses postValue because it is off the main thread. It skips loading whenever
     * text is typed, so recents are shown only for an empty query.
     */
    private fun loadRecentSearches() = viewModelScope.launch(Dispatchers.IO) {
        if (!isQueryEmpty()) return@launch

        this@ProductSearchViewModel.recentSearches?.postValue(localStore.getRecentSearches()
            .toList())
    }

    /**
     * Blank or whitespace-only queries are ignored.
     */
    fun insertRecentSearch(recentSearchEntity: RecentSearchEntity) = viewModelScope.launch {
        if (recentSearchEntity.query.trimText().isNotEmpty()) {
            localStore.insert(recentSearchEntity)
        }
    }

    /**
     * Insert and trim are launched as separate coroutines on different dispatchers; nothing here
     * orders the trim after the insert.
     */
    fun saveRecentSearch(term: String) {
        val recentSearchEntity = RecentSearchEntity(term)
        insertRecentSearch(recentSearchEntity)
        deleteExceededRecentSearches()
    }

    private fun cancelSuggestionRequest() {
        val call = searchCall
        // Cancelling an enqueued Retrofit call delivers onFailure, which hides the loading
        // indicator.
        if (call != null && (call.isExecuted || !call.isCanceled)) {
            call.cancel()
        }
    }

    private fun deleteExceededRecentSearches() = viewModelScope.launch(Dispatchers.IO) {
        localStore.trimOldest()
    }

    /**
     * clicked is true for an explicit selection: the previous call is cancelled first, and an
     * empty result does not force the search view visible. With minQueryLength 4, "ab" clears
     * suggestions and shows the search view without any network request.
     */
    fun searchSuggestions(query: String, clicked: Boolean? = false) {
        if (query.trimText().isEmpty()) return

        if (clicked == true) {
            cancelSuggestionRequest()
        }

        if (query.length < minQueryLength) {
            suggestions.value = listOf()
            setSearchViewVisible(true)
            return
        }

        showLoading()

        searchCall = apiClient.getSearchSuggestions(getAutocompleteEndpoint(), query)

        searchCall?.enqueue(
            object : Callback<SearchSuggestionsResponse?> {
                // Retrofit on Android delivers callbacks on the main thread, which is why
                // LiveData.value is set directly here and in onResponse.
                override fun onFailure(call: Call<SearchSuggestionsResponse?>, t: Throwable) {
                    hideLoading()

                    if (clicked == true) {
                        // Tracking
                    }
                }

                override fun onResponse(
                    call: Call<SearchSuggestionsResponse?>,
                    response: Response<SearchSuggestionsResponse?>
                ) {
                    hideLoading()

                    // If the user cleared the input while a typed request was in flight, the late
                    // response is discarded; the loading indicator is already hidden.
                    if (clicked != true && isQueryEmpty()) return

                    searchDataList.clear()
                    searchDataList = mutableListOf()

                    // A null body or null suggestion list is treated as an empty list.
                    this@ProductSearchViewModel.suggestions.value = response.body()?.suggestions ?: listOf()
                    if (suggestions.value?.isEmpty() == true) {
                        // Keep search layout visible
                        if (clicked != true) setSearchViewVisible(true)
                    } else {
                        // Non-empty suggestions hide the search view, which also blanks
                        // searchViewQuery.
                        setSearchViewVisible(false)
                    }

                    searchDataState.value = searchDataList
                    // Set true on every handled response and never reset to false in this class.
                    resultsReady.value = true


                }
            }

        )
    }

    fun reloadRecentSearches() {
        loadRecentSearches()
    }

    /**
     * Consumes the stored query keys, so a second call normally restores nothing new.
     */
    fun initSearchView() {
        initSearchViewValue()

    }

    /**
     * A null product is ignored. Otherwise the tapped position is recorded in the product list
     * cache and the query is saved for restoring.
     */
    fun onProductClicked(product: Product?, position: Int) {
        val product = product ?: return
        crashlytics.log(
            Log.INFO, "ProductSearchViewModel",
            "tapped on product: id=${product.getProductId()}; name=${product.getName()}; position=$position"
        )
        productListCache.setSelectedIndex(position)
        saveOriginalQuery()

    }

    /**
     * The recent entry is built from currentQuery, not from the query argument.
     */
    fun onSearchSubmitted(query: String) {
        saveOriginalQuery()
        saveRecentSearch(currentQuery ?: "")
    }

    fun onRecentSearchRemoved(query: String) {
            if (query.isNotEmpty()) {
                val recentSearch = RecentSearchEntity(query)
                deleteRecentSearch(recentSearch)
            }
    }

    fun onSearchDataClicked(searchData: SearchData?) {

    }

    fun onSeeAllLabelClicked() {
        val currentQuery = currentQuery ?: ""
        crashlytics.log(
            Log.INFO, "ProductSearchViewModel",
            "tapped on See all label: current query=$currentQuery"
        )
        saveOriginalQuery()
    }

    /**
     * Deletion completes before the reload inside the same coroutine. The reload still only
     * publishes while the query is empty.
     */
    fun deleteRecentSearch(recentSearchEntity: RecentSearchEntity) = viewModelScope.launch {
        localStore.delete(recentSearchEntity)
        loadRecentSearches()
    }

    /**
     * Re-runs suggestions for currentQuery; a null or empty query returns immediately.
     */
    fun retrySearch() {
        searchSuggestions(query = currentQuery ?: "")
    }

    fun resetInputState() {
        inputState.isExpanded = false
        inputState.isActive = false
    }


    /**
     * Written by text changes, restoration and onCleared. The response handler reads it to decide
     * whether to discard a result.
     */
    var currentQuery: String? = ""

    /**
     * Clears suggestions and hides the search view immediately, then debounces. Typing
     * "n","i","k","e" quickly cancels three jobs; only "nike" is fetched, once 500 ms pass without
     * another change. Empty text resets currentQuery to "", which lets recents reload, and the
     * later searchSuggestions("") returns at once.
     */
    fun onSearchQueryChanged(action: SearchQueryChangeAction) {
        suggestions.value = emptyList()
        searchVisible.value = false

        if (action.newText.isNotEmpty()) {
            inputState.isExpanded = true
        }
        searchJob?.cancel()
        currentQuery = action.newText
        resetSearch()
        // The emitter receives every raw change before the debounce.
        action.emitter?.onNext(currentQuery ?: "")
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            // Wait 500 ms
            delay(500)
            // Cancelled or modified
            if (action.newText != currentQuery) return@launch
            // Still the same query
            searchSuggestions(action.newText)
        }
    }

    /**
     * Only schedules saving a recent search while the search view is hidden, for example after
     * suggestions arrived.
     */
    fun onQueryTextSubmit(query: String)  {
        if (searchVisible.value != true) {

            scheduleQuerySubmit(query)
        }

    }


    /**
     * Clears the query, drops any in-flight call and removes both stored query keys, so a parked
     * query survives only while this ViewModel is alive.
     */
    override fun onCleared() {

        super.onCleared()
        currentQuery = ""
        cancelSuggestionRequest()
        val editor = prefs.edit()
        editor.remove("com.hbx.android.product.list.typingQuery")
        editor.apply()
        val editor2 = prefs.edit()
        editor2.remove("com.hbx.android.product.list.originalQuery")
        editor2.apply()
    }


    companion object {
        private const val TAG = "ProductSearchViewModel"
    }


}
