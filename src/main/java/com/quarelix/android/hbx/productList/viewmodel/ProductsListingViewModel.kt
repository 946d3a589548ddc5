/*
 * Drives a paged product listing by sending Retrofit product requests through HBXNewApiClient and
 * writing each response into one Compose state object and a set of LiveData fields. fetchProducts
 * enqueues a call whose shared callback appends the new page to listingState.products. When
 * reloadProducts has set listingState.loading first, the callback clears the old list instead of
 * appending to it. loadNextPage reads the currentPage and totalPages values that this callback
 * posts, and nextPageInFlight lets only one next-page request run at a time. logVisibleItems moves
 * an analytics cursor forward in batches of up to ten products, and resetPagination rewinds that
 * cursor when a reload starts.
 */
package com.quarelix.android.hbx.productList.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.BaseViewModel
import com.quarelix.android.hbx.productFilters.FilterAction
import com.quarelix.android.hbx.productList.models.ProductListingState
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.CatalogAccessRequirementMeta
import com.quarelix.android.hbx.revamp.products.ProductList
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.quarelix.android.hbx.revamp.products.ProductsResponse
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import kotlin.math.min

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * ViewModel for the product listing screen.
 */
class ProductsListingViewModel(
    private val hbxNewApiClient: HBXNewApiClient,
    private val userConfigHelper: UserConfigHelper?
) : BaseViewModel() {

    // ------------------------------------------------------------------
    // Compose UI State
    // ------------------------------------------------------------------

    /** Single state object that the entire Compose tree observes. */
    var listingState by mutableStateOf(ProductListingState())
        /**
         * Outside code can read the state object but not replace it; the code here only writes its
         * properties and never swaps the object.
         */
        private set

    // ------------------------------------------------------------------
    // Navigation / URL state
    // ------------------------------------------------------------------

    /** Current API url. */
    var currentUrl: String = ""

    var listingType: String = ""

    // ------------------------------------------------------------------
    // Search state
    // ------------------------------------------------------------------

    var searchTerm: String? = null
    var quickSearchTerm: String? = null
    /**
     * When true, each successful response copies the total item count into
     * listingState.selectedIndex, and getSearchSource also checks it.
     */
    var quickSearch = false
    /**
     * Combined with the first banner's image href in the response handler to decide
     * listingState.hasError.
     */
    var bannerPresent = false
    /**
     * Copied into listingState.filtersVisible on each successful response, which then shifts the
     * scroll index in logVisibleItems by one row.
     */
    var accessRestricted = false

    var listingFlag = false
    var listingLabel: String? = null

    // ------------------------------------------------------------------
    // LiveData
    // ------------------------------------------------------------------

    val loadingState = MutableLiveData(false)
    val pageLinks = MutableLiveData<ProductListLinkSet?>(null)
    val defaultLinks = MutableLiveData(ProductListLinkSet())
    val pageTitle = MutableLiveData<String?>(null)
    val canonicalUrl = MutableLiveData<String?>(null)
    val productList = MutableLiveData<ProductList>()
    /**
     * Starts as an empty string, but the response handler posts the next link's href, which is
     * null when the response has no next link.
     */
    val nextPageLink = MutableLiveData<String?>("")
    val filterLoaded = MutableLiveData(false)
    val requestUrl = MutableLiveData("")
    val productLiveData = MutableLiveData<Product?>(null)
    val emptyState = MutableLiveData(false)
    /**
     * Set with value rather than postValue, so logVisibleItems has to run on the main thread.
     */
    val loggedIndex = MutableLiveData(0)
    /**
     * Both counters start at 1, so loadNextPage refuses to page before a first response arrives,
     * because 1 < 1 is false.
     */
    val currentPage = MutableLiveData(1)
    val totalPages = MutableLiveData(1)

    var responseMetadata: ResponseMetadata? = null

    /**
     * Set by fetchProducts and read once by the next response, which then publishes that request's
     * URL into requestUrl.
     */
    private var filterChanged = false
    /**
     * Holds only the most recent call, so cancelProductsRequest can reach only that one.
     */
    private var productsCall: Call<ProductsResponse?>? = null
    /**
     * Set by loadNextPage and cleared on both callback paths, so a failed page request does not
     * block later paging.
     */
    private var nextPageInFlight = false
    private var singleProductCall: Call<SingleProductResponse?>? = null

    // ------------------------------------------------------------------
    // Analytics tracking
    // ------------------------------------------------------------------
    private var scrollIndex = 0
    /**
     * Size of the batch from the last logVisibleItems call, capped at 10.
     */
    var pendingLogCount = 0
        private set
    /**
     * Index of the first product not yet logged.
     */
    private var nextLogIndex = 0

    // ------------------------------------------------------------------
    // Private Callbacks
    // ------------------------------------------------------------------

    private val productListCallback = object : Callback<ProductsResponse?> {
        override fun onResponse(call: Call<ProductsResponse?>, response: Response<ProductsResponse?>) {
            // Cleared before anything else, so a response with no body still allows paging again.
            nextPageInFlight = false
            if (filterChanged) {
                filterChanged = false
                requestUrl.value = call.request().url.toString()
            }

            listingState.inStockOnly = false
            // A reload sets loading before its request, so the first response after it replaces
            // the list; later page responses arrive with loading false and append.
            if (listingState.loading) {
                listingState.products = listOf()
            }
            listingState.loading = false

            // A null body, as on an unsuccessful HTTP status, skips every update here; after a
            // reload the list stays emptied and the LiveData keep their old values.
            response.body()?.let { productsResponse ->
                // Update filter state
                FilterAction.instance().applyFilterGroupAsync(productsResponse.productList.links)

                // Update LiveData
                currentPage.postValue(productsResponse.productList.currentPage)
                totalPages.postValue(productsResponse.productList.totalPages)
                pageLinks.postValue(productsResponse.productList.links)
                defaultLinks.postValue(
                    productsResponse.productList.links ?: ProductListLinkSet()
                )
                productList.postValue(productsResponse.productList)
                nextPageLink.postValue(productsResponse.productList.links?.next?.href)

                // Update Compose state
                val pl = productsResponse.productList
                // True while more pages remain: page 2 of 5 gives true, page 5 of 5 gives false.
                // logVisibleItems uses this to hold back partial batches.
                listingState.refreshing = pl.currentPage < pl.totalPages
                listingState.metadata = productsResponse.metadata

                // For quick-search, store total item count
                if (quickSearch) {
                    // selectedIndex holds the total count here; logVisibleItems compares it with
                    // RecyclerView.NO_POSITION.
                    listingState.selectedIndex = productsResponse.productList.total
                }

                // Appending builds a new list and assigns it, so the state gets a new reference;
                // 20 existing plus 20 new products gives 40.
                val currentProducts = listingState.products
                if (currentProducts.isNotEmpty()) {
                    val updated = mutableListOf<Product>()
                    updated.addAll(currentProducts)
                    updated.addAll(productsResponse.productList.products)
                    listingState.products = updated
                } else {
                    listingState.products = productsResponse.productList.products
                }

                val banners = listingState.metadata?.banners
                // True only when bannerPresent is set and the first banner has a non-empty image
                // href.
                listingState.hasError = bannerPresent && (banners?.firstOrNull()?.images?.self?.href?.length ?: 0) > 0

                listingState.filtersVisible = accessRestricted
                listingState.accessRequirement = productsResponse.metadata?.accessRequirement
                listingState.bagVisible = userConfigHelper?.isBagVisible() ?: false
                // Holds the seconds remaining until access expires, not a timestamp.
                listingState.lastUpdated = secondsUntilExpiry(listingState.accessRequirement)

                responseMetadata = productsResponse.metadata

                // Posted only after a response with a body has been applied.
                loadingState.postValue(true)
            }
        }

        // Clears the flags but leaves the product list and the LiveData as they were; a call
        // cancelled through cancelProductsRequest also ends up here under Retrofit.
        override fun onFailure(call: Call<ProductsResponse?>, t: Throwable) {
            nextPageInFlight = false
            listingState.inStockOnly = false
            listingState.loading = false
        }
    }

    private val singleProductCallback = object : Callback<SingleProductResponse?> {
        override fun onResponse(
            call: Call<SingleProductResponse?>,
            response: Response<SingleProductResponse?>
        ) {
            // A missing body or product posts nothing, so observers keep the previous product.
            response.body()?.product?.let {
                productLiveData.postValue(it)
            }
        }

        override fun onFailure(call: Call<SingleProductResponse?>, t: Throwable) {
            // No-op
        }
    }

    // ------------------------------------------------------------------
    // API methods
    // ------------------------------------------------------------------

    /**
     * Fetches products from the API using the current [currentUrl].
     *
     * @param filterString filters to apply
     * @param sortingOption the selected sort order
     * @param pageNum page to fetch
     */
    fun fetchProducts(
        filterString: ProductListLinkSet? = null,
        sortingOption: LinkContainer? = null,
        pageNum: Int = 0,
        onFilterChanged: Boolean? = false
    ) {
        // A null argument counts as no filter change.
        filterChanged = onFilterChanged ?: false
        // currentUrl and searchTerm are read when the call is made, so they must be set before
        // this runs.
        productsCall = hbxNewApiClient.getProducts(
            currentUrl,
            filterString,
            sortingOption,
            pageNum,
            searchTerm
        )
        productsCall?.enqueue(productListCallback)
    }

    /**
     * Resets pagination and fetches products from scratch.
     */
    fun reloadProducts(
        filterString: ProductListLinkSet?,
        sortingOption: LinkContainer?,
        pageNum: Int
    ) {
        // Set before resetting and fetching, so the response handler clears the old list instead
        // of appending to it.
        listingState.loading = true
        resetPagination()
        fetchProducts(filterString, sortingOption, pageNum)
    }

    fun loadNextPage(
        filterString: ProductListLinkSet?,
        sortingOption: LinkContainer?
    ) {
        val current = currentPage.value ?: 1
        val total = totalPages.value ?: 1

        // An empty product list also blocks paging, so the next page is fetched only after earlier
        // pages have produced items.
        if (current < total &&
            listingState.products.isNotEmpty() &&
            !nextPageInFlight
        ) {
            // The flag is set before the fetch, so a second scroll event arriving before the
            // response is ignored.
            nextPageInFlight = true
            // With currentPage 2 and totalPages 5, this requests page 3.
            val nextPage = (currentPage.value ?: 1) + 1
            fetchProducts(filterString, sortingOption, nextPage)
        }
    }

    /**
     * Refreshes remaining access time.
     */
    fun refreshRemainingAccessTime() {
        // With no access requirement this resets the value to 0.
        listingState.lastUpdated =
            listingState.accessRequirement?.let { secondsUntilExpiry(it) } ?: 0L
    }

    // ------------------------------------------------------------------
    // Analytics helpers
    // ------------------------------------------------------------------

    /** Analytics source of the current search. */
    fun getSearchSource(): String {
        // Returns quick_search only for a quick search that has no quick-search term.
        return if (quickSearch && quickSearchTerm == null) "quick_search" else "search_box"
    }

    /** Search term if set, otherwise the quick-search term, otherwise an empty string. */
    fun getSearchQuery(): String {
        return searchTerm?.takeIf { it.isNotEmpty() }
            ?: quickSearchTerm?.takeIf { it.isNotEmpty() }
            ?: ""
    }

    /**
     * Logs the next batch of visible items for view_item_list analytics.
     */
    fun logVisibleItems(index: Int? = null) {
        // Subtracts one header row for visible filters and one when selectedIndex is set: index 12
        // with both gives 10. A null index reuses the stored scrollIndex.
        scrollIndex = (index ?: scrollIndex) -
                (if (listingState.filtersVisible) 1 else 0) -
                (if (listingState.selectedIndex != RecyclerView.NO_POSITION) 1 else 0)

        // With 35 products and nextLogIndex 30, the batch size is 5.
        pendingLogCount = min(listingState.products.size - nextLogIndex, 10)

        Timber.d("view_item_list - on url $currentUrl --> scrolling index is $scrollIndex and next logging index is $nextLogIndex")
        // While more pages remain, only full batches of 10 are logged; a shorter tail is logged
        // only once the last page has loaded.
        val logEn = pendingLogCount > 0 && (!listingState.refreshing || pendingLogCount == 10)

        // lifecycleEvent comes from BaseViewModel, and logging happens only while the screen is
        // resumed.
        if (scrollIndex >= nextLogIndex && logEn &&
            lifecycleEvent == Lifecycle.Event.ON_RESUME
        ) {
            Timber.d("view_item_list - on url $currentUrl --> start to log with $nextLogIndex and size is $pendingLogCount")
            loggedIndex.value = nextLogIndex
            // Moves the cursor past the logged batch, for example from 30 to 35.
            nextLogIndex += pendingLogCount
        }
    }

    fun resetPagination() {
        scrollIndex = 0
        nextLogIndex = 0
        pendingLogCount = 0
    }

    // ------------------------------------------------------------------
    // Private helpers
    // ------------------------------------------------------------------

    private fun secondsUntilExpiry(meta: CatalogAccessRequirementMeta?): Long {
        // Compares expiresAt with the current time in epoch seconds, so an expiry 90 seconds from
        // now gives 90 and a past expiry gives a negative value.
        return meta?.expiresAt?.let { it.toLong() - System.currentTimeMillis() / 1000 } ?: 0L
    }

    /**
     * Cancels the in-flight product request, if any.
     */
    fun cancelProductsRequest() {
        // Only the last stored call is cancelled; a call replaced in productsCall by a later one
        // can no longer be reached here.
        productsCall?.cancel()
    }

    // ------------------------------------------------------------------
    // Single product fetch
    // ------------------------------------------------------------------

    fun fetchSingleProduct(url: String) {
        // Each call replaces the stored single-product call.
        singleProductCall = hbxNewApiClient.getSingleProduct(url)
        singleProductCall?.enqueue(singleProductCallback)
    }
}
