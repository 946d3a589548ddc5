/*
 * Drives a product listing screen. It builds paged product requests from the current URL, the
 * active filter link set, the chosen sort option and an optional search query. Each response is
 * folded into a ProductListingState plus several LiveData streams. UI events arrive as
 * ProductsListingAction values on a shared flow collected in init, which dispatches them to
 * paging, refresh, filter and sheet-toggling handlers. Filter edits go through
 * applySelectedFilter, which copies the sub-screen selection into activeLinkSet and reloads page
 * one; applyResponse later rebuilds activeLinkSet from the server's links. Item-list analytics are
 * logged in batches of at most ten as the user scrolls, and only while the lifecycle is resumed.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.CatalogAccessRequirementMeta
import com.quarelix.android.hbx.revamp.products.ProductList
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.quarelix.android.hbx.revamp.products.ProductsResponse
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logViewItemList
import com.tallatia.hbstore.logging.logPromoBarPromotion
import com.tallatia.hbstore.pages.productFilters.copyFilterGroup
import com.tallatia.hbstore.pages.productFilters.filterSelectedLinks
import com.tallatia.hbstore.pages.productFilters.flattenSizeGroup
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterMainScreenViewModel
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.tallatia.hbstore.utils.filterSectionParams
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * userConfigHelper and loggingManager may be null, and every use of them is null-safe, so
 * persistence and logging are simply skipped in that case.
 */
class ProductsListingViewModel(
    private var hbxNewApiClient: HBXNewApiClient,
    private var userConfigHelper: UserConfigHelper?,
    private var loggingManager: LoggingManager?
) : BaseViewModel() {

    companion object {
        /**
         * Resolves the three dependencies from the Kodein container held by the application, so
         * the Android application must be an HbxMainApplication or the cast throws
         * ClassCastException.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = get(APPLICATION_KEY) as HbxMainApplication
                val kodein = application.kodein
                val apiClient: HBXNewApiClient by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()
                val loggingManager: LoggingManager by kodein.instance()
                ProductsListingViewModel(
                    hbxNewApiClient = apiClient,
                    userConfigHelper = userConfigHelper,
                    loggingManager = loggingManager
                )
            }
        }
    }

    /**
     * Filter selection sent with every products request. It starts empty, is edited in place by
     * removeFilter and applySelectedFilter, and is rebuilt from the response links by
     * applyResponse.
     */
    var activeLinkSet: ProductListLinkSet? = ProductListLinkSet()
        private set
    /**
     * Sort option sent with requests. It is set by selectOption and re-derived from each response:
     * the first active sorting option, or null when none is active.
     */
    var selectedOption: LinkContainer? = null
        private set
    var conditionNoticesUrl: String = ""
        private set
    var isPageViewLogged = false
    private var showBanners = false
    var isQuickSearch = false
    var searchQuery: String? = null
    var referrerUrl: String? = null
    private var quickSearchTerm: String? = null
    /**
     * Pending delayed reapply after a chip removal, kept so each new removal can cancel it.
     */
    private var removeFilterJob: Job? = null
    /**
     * Analytics cursor: loggedItemCount counts products already logged, scrollIndex holds the
     * adjusted last visible product index, and resetPaging returns all three to 0.
     */
    private var logBatchSize = 0
    private var loggedItemCount = 0
    private var scrollIndex = 0
    private var isCollapsed = false

    private var productsCall: Call<ProductsResponse>? = null
    private var singleProductCall: Call<SingleProductResponse>? = null
    var responseMetadata: ResponseMetadata? = null
        private set
    /**
     * Set when a load is caused by a filter change, so that the successful response publishes its
     * request URL once.
     */
    private var filterPending = false
    var source = ""
    /**
     * Page size for requests. It starts at the client's perPage, returns to it on refresh or
     * filter change, and otherwise follows the limit echoed by the last response.
     */
    private var limit = hbxNewApiClient.perPage
    var currentUrl: String = ""
        set(value) {
            // Every assignment passes through filterSectionParams, so the stored URL can differ
            // from the assigned one.
            field = value.filterSectionParams()
        }

    var filterMainViewModel = FilterMainScreenViewModel()
    var filterSubViewModel = FilterSubScreenViewModel()

    /**
     * The instance is never replaced here; every update writes to its fields.
     */
    val listingState: ProductListingState by mutableStateOf(ProductListingState())

    /**
     * Starts at 1. applyResponse posts the server's page number, and loadNextPage compares it with
     * totalPages.
     */
    val currentPage = MutableLiveData(1)
    private val totalPages = MutableLiveData(1)
    val resultReady = MutableLiveData(false)
    val linkSetLiveData = MutableLiveData<ProductListLinkSet?>(null)
    val productListLiveData = MutableLiveData<ProductList>()
    val searchUrlLiveData = MutableLiveData("")
    val productLiveData = MutableLiveData<Product?>(null)
    /**
     * Makes the promo bar impression log once per load; reloadFirstPage clears it.
     */
    private val promoLogged = MutableLiveData(false)
    private val loggedIndexLiveData = MutableLiveData(0)

    /**
     * Default MutableSharedFlow has no replay or buffer: emit suspends until the init collector
     * receives the action, and actions emitted while nothing collects are dropped.
     */
    private val actionFlowMutable = MutableSharedFlow<ProductsListingAction>()
    val actionFlow: Flow<ProductsListingAction> = actionFlowMutable

    /**
     * Delay for removeFilter, in milliseconds.
     */
    private val delayMillis = 1000L

    init {
        // Collects for the life of viewModelScope, finishing each action before receiving the
        // next.
        viewModelScope.launch {
            actionFlowMutable.collect { action ->
                when (action) {
                    is ProductsListingAction.onSubCategoryIndexChange -> {
                        // Marks the chosen tab and, when the index exists in categories, points
                        // currentUrl at that category's link; an out-of-range index only changes
                        // the selected index.
                        listingState.selectedCategoryIndex.value = action.index
                        listingState.categories.getOrNull(action.index)?.let {
                            currentUrl = it.link
                        }
                        // emitAction launches a separate coroutine, so the collector does not
                        // suspend on its own emission; removeAllFilter is handled after this
                        // action and reloads with the new URL.
                        emitAction(ProductsListingAction.removeAllFilter)
                    }

                    is ProductsListingAction.onBottomReach -> loadNextPage()
                    is ProductsListingAction.onRefresh -> reloadFirstPage()
                    is ProductsListingAction.collapse -> {
                        // Collapsing also sets isScrolled; expanding leaves isScrolled as it was.
                        listingState.isToolbarCollapsed = action.flag
                        if (action.flag) {
                            listingState.isScrolled = true
                        }
                    }

                    is ProductsListingAction.onTitleVisibilityChange ->
                        listingState.isTitleVisible = action.flag

                    is ProductsListingAction.onFilterVisibilityChange ->
                        listingState.isShowFilters = action.flag

                    is ProductsListingAction.onPromobarItemClick ->
                        listingState.promoBar?.let { bar ->
                            loggingManager?.logPromoBarPromotion(bar, action.index)
                        }

                    is ProductsListingAction.onPromobarVisible -> checkPromoBarVisible()
                    is ProductsListingAction.onLastVisibleIndexChanage ->
                        onLastVisibleIndexChanged(action.index)

                    is ProductsListingAction.onFilterClick -> {
                        // Loads the last server link set into the main filter screen before
                        // opening the filter sheet.
                        filterMainViewModel.applyGroup(linkSetLiveData.value)
                        listingState.isFilterOpen = true
                    }

                    is ProductsListingAction.removeAllFilter -> clearFilters()

                    is ProductsListingAction.onRemoveFilter -> removeFilter(action.linkContainer)
                    is ProductsListingAction.OnSortingClick -> listingState.isSortSheetOpen = true
                    is ProductsListingAction.openConditionNotes -> listingState.isConditionNotesOpen = true
                    is ProductsListingAction.openSizeNotes -> listingState.isSizeNotesOpen = true

                    is ProductsListingAction.closeAccessRequirement -> {
                        // Without metadata or a title there is no key to store under.
                        // return@collect only ends this action's handling; collection continues.
                        val meta = listingState.metadata ?: return@collect
                        val key = meta.title ?: return@collect
                        // Hide the access requirement for this catalog for two weeks
                        val nextTime = System.currentTimeMillis() / 1000 + 14 * 24 * 60 * 60
                        // The map holds catalog title to epoch seconds, e.g. now plus 1,209,600.
                        // It is copied, updated and written back so entries for other catalogs
                        // survive, and applyResponse reads the same key to restore hiddenUntil.
                        val map =
                            userConfigHelper?.getCatalogPageAccessDisplayMap()?.toMutableMap()
                                ?: mutableMapOf()
                        map[key] = nextTime
                        userConfigHelper?.setCatalogPageAccessDisplayMap(map)
                        listingState.hiddenUntil = nextTime
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Logs one promo impression (index -1) when resumed, the bar has items and nothing has been
     * logged since the last reloadFirstPage. An empty bar leaves promoLogged false, so a later
     * call can still log.
     */
    private fun checkPromoBarVisible() {
        if (lifecycleEvent == Lifecycle.Event.ON_RESUME &&
            promoLogged.value == false
        ) {
            listingState.promoBar?.let {
                if (it.items.isNotEmpty()) {
                    loggingManager?.logPromoBarPromotion(it, -1)
                    promoLogged.value = true
                }
            }
        }
    }

    /**
     * Seconds from now until startTime, both in epoch seconds. Returns 0 when meta or startTime is
     * null and goes negative once the start has passed; e.g. startTime 1000 at now 940 gives 60.
     */
    private fun calculateRemainingSeconds(meta: CatalogAccessRequirementMeta?): Long {
        val start = meta?.startTime ?: return 0L
        return start.toLong() - System.currentTimeMillis() / 1000
    }

    /**
     * Prepares for a fresh first page: it clears products, filter chips and the sort label, shows
     * loading and resets the analytics cursor. The emptied list makes applyResponse replace rather
     * than append.
     */
    private fun resetState() {
        currentPage.value = 1
        listingState.isHasMore = false
        listingState.products = emptyList()
        listingState.isLoading = true
        listingState.sortLabel.value = ""
        listingState.activeFilters.clear()
        resetPaging()
    }

    /**
     * A null onFilterChanged counts as false. The previous Call is cancelled before the new one is
     * enqueued; Retrofit sends a cancelled call to onFailure, which only clears the loading flags.
     */
    private fun loadProducts(pageNum: Int = 1, onFilterChanged: Boolean? = false) {
        listingState.isEmpty = false
        filterPending = onFilterChanged ?: false
        productsCall?.cancel()
        productsCall =
            hbxNewApiClient.buildProductsCall(currentUrl, activeLinkSet, selectedOption, pageNum, searchQuery, limit)
        productsCall?.enqueue(productListCallback)
    }

    /**
     * Acts only while resumed; otherwise the selection stays in filterSubViewModel and nothing
     * reloads. The option key picks which activeLinkSet list is replaced by a new ArrayList of the
     * selected links. An unknown or null key changes no list, but the sub-screen is still cleared
     * and page one reloads with onFilterChanged true.
     */
    fun applySelectedFilter() {
        if (lifecycleEvent != Lifecycle.Event.ON_RESUME) return

        when (filterSubViewModel.selectedOption?.key) {
            "brand" -> activeLinkSet?.brands = ArrayList(filterSubViewModel.selectedLinks)
            "category" -> activeLinkSet?.categories = ArrayList(filterSubViewModel.selectedLinks)
            "size" -> activeLinkSet?.size = ArrayList(filterSubViewModel.selectedLinks)
            "condition" -> activeLinkSet?.condition = ArrayList(filterSubViewModel.selectedLinks)
            "color" -> activeLinkSet?.color = ArrayList(filterSubViewModel.selectedLinks)
            "price" -> activeLinkSet?.selectedPriceRange = filterSubViewModel.buildPriceLinks()
            "discounts" -> activeLinkSet?.discounts = ArrayList(filterSubViewModel.selectedLinks)
        }
        filterSubViewModel.clearFilter()
        applyFilters(true)
    }

    /**
     * A chip with a currency code counts as a price chip and clears the whole price range.
     * paramKey picks the activeLinkSet list to drop entries with the chip's code, and every chip
     * with that code leaves activeFilters at once. The reload waits delayMillis, and each removal
     * cancels the pending one, so three removals within a second cause one request.
     */
    private fun removeFilter(linkContainer: LinkContainer) {
        removeFilterJob?.cancel()

        if (!linkContainer.currencyCode.isNullOrEmpty()) {
            activeLinkSet?.selectedPriceRange = arrayListOf()
        }

        when (linkContainer.paramKey) {
            "size-groups" -> activeLinkSet?.size?.removeAll { it.code == linkContainer.code }
            "brands" -> activeLinkSet?.brands?.removeAll { it.code == linkContainer.code }
            "conditions" -> activeLinkSet?.condition?.removeAll { it.code == linkContainer.code }
            "color" -> activeLinkSet?.color?.removeAll { it.code == linkContainer.code }
            "categories" -> activeLinkSet?.categories?.removeAll { it.code == linkContainer.code }
            "discounts" -> activeLinkSet?.discounts?.removeAll { it.code == linkContainer.code }
        }

        listingState.activeFilters.removeAll { it.code == linkContainer.code }

        removeFilterJob = viewModelScope.launch {
            delay(delayMillis)
            applySelectedFilter()
        }
    }

    /**
     * On Android, Retrofit runs these callbacks on the main thread, which the direct LiveData
     * value write below requires.
     */
    private val productListCallback = object : Callback<ProductsResponse> {
        override fun onResponse(
            call: Call<ProductsResponse>,
            response: Response<ProductsResponse>
        ) {
            val current = listingState
            current.isLoading = false
            // A pull-to-refresh keeps showing the old products until now, then clears them so
            // applyResponse replaces rather than appends.
            if (current.isRefreshing) current.products = emptyList()
            current.isRefreshing = false
            // A missing body or missing metadata, as with an HTTP error, only clears the loading
            // flags; products and paging stay as they were.
            response.body()?.let { body ->
                body.metadata?.let { meta ->
                    applyResponse(meta, body.productList)
                    resultReady.postValue(true)
                    if (filterPending) {
                        filterPending = false
                        // Publishes the full request URL, query string included, of the
                        // filter-triggered load.
                        searchUrlLiveData.value = call.request().url.toString()
                    }
                }
            }
        }

        // Also reached by cancelled calls; only the loading and refreshing flags change, and
        // products stay on screen.
        override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
            val current = listingState
            current.isLoading = false
            current.isRefreshing = false
        }
    }

    /**
     * Posts the product only when the body contains one; failures and empty bodies leave
     * productLiveData unchanged.
     */
    private val singleProductCallback = object : Callback<SingleProductResponse> {
        override fun onResponse(
            call: Call<SingleProductResponse>,
            response: Response<SingleProductResponse>
        ) {
            response.body()?.product?.let { product ->
                productLiveData.postValue(product)
            }
        }

        override fun onFailure(call: Call<SingleProductResponse>, t: Throwable) {}
    }

    /**
     * Unlike applyFilters, it keeps products, chips and the sort label visible until the response
     * arrives, and it re-arms promo logging. currentPage becomes 1 whatever pageNum is passed.
     */
    fun reloadFirstPage(pageNum: Int = 1) {
        currentPage.value = 1
        promoLogged.value = false
        listingState.isRefreshing = true
        limit = hbxNewApiClient.perPage
        resetPaging()
        loadProducts(pageNum)
    }

    /**
     * Replaces the link set with an empty one and reloads through applySelectedFilter, then flags
     * the main filter screen for a pending clear-all.
     */
    fun clearFilters() {
        activeLinkSet = ProductListLinkSet()
        applySelectedFilter()
        filterMainViewModel.setClearAllPending(true)
    }

    fun cancelProductsRequest() {
        productsCall?.cancel()
    }

    /**
     * Always restarts at page 1; only a filter change also restores the default page size.
     */
    fun applyFilters(onFilterChanged: Boolean? = false) {
        resetState()
        if (onFilterChanged == true) {
            limit = hbxNewApiClient.perPage
        }
        loadProducts(1, onFilterChanged)
    }

    /**
     * Requests the next page only while currentPage is below totalPages and products are shown;
     * e.g. page 2 of 5 requests page 3. A repeated bottom reach before the response replaces the
     * in-flight request through loadProducts.
     */
    private fun loadNextPage() {
        if ((currentPage.value ?: 1) < (totalPages.value ?: 1) && listingState.products.isNotEmpty()) {
            loadProducts((currentPage.value ?: 1) + 1)
        }
    }

    /**
     * A null index reuses the previous scrollIndex. The subtraction removes the non-product rows
     * above the grid; e.g. index 25 with the toolbar collapsed, a result count, no promo bar,
     * three categories and no chips gives 25 - (1+1+1+0+1+0) = 21.
     */
    private fun onLastVisibleIndexChanged(index: Int?) {
        scrollIndex = index ?: scrollIndex
        // Subtract the non-product rows shown above the product grid
        scrollIndex -= (1 + (if (listingState.isToolbarCollapsed) 1 else 0) +
                (if (listingState.resultCount != -1) 1 else 0) +
                (if (hasPromoBarItems()) 1 else 0) +
                (if (listingState.categories.size > 1) 1 else 0) +
                (if (listingState.activeFilters.size > 0) 1 else 0))

        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            // The batch is the unlogged products capped at 10; e.g. 34 products with 30 logged
            // gives 4.
            logBatchSize = minOf(listingState.products.size - loggedItemCount, 10)
            Timber.d("view_item_list - on url $currentUrl --> scrolling index is $scrollIndex and next logging index is $loggedItemCount")
            // While filtered, only full batches of ten are logged, and an empty batch never logs.
            val shouldLog =
                !(logBatchSize <= 0 || (listingState.isFiltered && logBatchSize != 10))
            // Logging starts once the adjusted index reaches the first unlogged product. With 10
            // logged, 25 loaded and index 12, products 10 to 19 are logged and loggedItemCount
            // becomes 20. The slice stays in range because the batch never exceeds the unlogged
            // count.
            if (scrollIndex >= loggedItemCount && shouldLog) {
                Timber.d("view_item_list - on url $currentUrl --> start to log with $loggedItemCount and size is $logBatchSize")
                loggedIndexLiveData.value = loggedItemCount
                loggedItemCount += logBatchSize
                loggedIndexLiveData.value?.let { start ->
                    val subList = listingState.products.slice(start until start + logBatchSize)
                    loggingManager?.logViewItemList(start, ArrayList(subList), responseMetadata)
                }
            }
        }
    }

    private fun hasPromoBarItems() = listingState.promoBar?.items?.isNotEmpty() == true

    /**
     * Restarts analytics batching from product 0, so the next results are logged from the start.
     */
    fun resetPaging() {
        scrollIndex = 0
        loggedItemCount = 0
        logBatchSize = 0
    }

    fun setQuickSearchTerm(term: String?) {
        this.quickSearchTerm = term
    }

    fun setShowBanners(flag: Boolean) {
        this.showBanners = flag
    }

    fun setCollapsed(flag: Boolean) {
        this.isCollapsed = flag
    }

    // Prefers the typed query, then the quick search term
    fun currentSearchTerm(): String {
        val term = if (!searchQuery.isNullOrEmpty()) {
            searchQuery
        } else if (!quickSearchTerm.isNullOrEmpty()) {
            quickSearchTerm
        } else {
            ""
        }
        return term ?: ""
    }

    /**
     * Reports quick_search only for a quick search with no stored term; any stored term, even an
     * empty one, gives search_box.
     */
    fun searchSource(): String {
        if (isQuickSearch && quickSearchTerm == null) {
            return "quick_search"
        }
        return "search_box"
    }

    /**
     * The result arrives asynchronously on productLiveData through singleProductCallback.
     */
    fun loadSingleProduct(url: String) {
        singleProductCall = hbxNewApiClient.fetchProductByUrl(url)
        singleProductCall?.enqueue(singleProductCallback)
    }

    /**
     * Recomputes remainingSeconds against the current clock; the value goes negative after the
     * start time.
     */
    fun refreshRemainingTime() {
        listingState.requirementMeta.let { meta ->
            listingState.remainingSeconds = calculateRemainingSeconds(meta)
        }
    }

    /**
     * The option is stored even when not resumed, but the reload happens only while resumed. The
     * next response then sets selectedOption to the option the server marks active.
     */
    fun selectOption(option: LinkContainer) {
        this.selectedOption = option
        applySelectedFilter()
    }

    /**
     * On resume, retries the promo impression and item-list logging that were skipped while not
     * resumed, passing the last stored scrollIndex.
     */
    override fun onLifecycleEventChanged() {
        super.onLifecycleEventChanged()
        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            Timber.d("at onLifecycleStateChanged() onResume case - $currentUrl")
            checkPromoBarVisible()
            onLastVisibleIndexChanged(scrollIndex)
        }
    }

    /**
     * Launches one coroutine per action, so callers, the collector included, never suspend on
     * emit.
     */
    fun emitAction(action: ProductsListingAction) {
        viewModelScope.launch {
            actionFlowMutable.emit(action)
        }
    }

    /**
     * Applies a caller-supplied response as a fresh listing. resetState empties products so
     * applyResponse replaces them, and loading is cleared at once.
     */
    fun onProductsLoaded(metadata: ResponseMetadata, products: ProductList) {
        resetState()
        listingState.isLoading = false
        applyResponse(metadata, products)
    }

    /**
     * Mutates products.links in place, then publishes the result to LiveData, the filter screen
     * and listingState.
     */
    private fun applyResponse(
        metadata: ResponseMetadata,
        products: ProductList
    ) {
        responseMetadata = metadata

        // The gender picks which size group becomes the flat size list. Any other gender,
        // including null, clears size, and the chips come from the flattened size group instead.
        when (metadata.gender) {
            "men" -> {
                products.links?.size = products.links?.sizeGroup?.men
                products.links?.shouldDisplayMultiSize = false
            }
            "women" -> {
                products.links?.size = products.links?.sizeGroup?.women
                products.links?.shouldDisplayMultiSize = false
            }
            else -> {
                products.links?.size = null
                products.links?.shouldDisplayMultiSize = true
            }
        }

        val defaultTitle = "-"
        // The first active sorting option becomes selectedOption and labels the sort button. With
        // none active, or no links, the label falls back to "-".
        products.links?.sortingOptions
            ?.firstOrNull { it.isActive == true }
            ?.let {
                selectedOption = it
                listingState.sortLabel.value = it.name ?: defaultTitle
            } ?: run {
            selectedOption = null
            listingState.sortLabel.value = defaultTitle
        }

        // Later page requests reuse the server's limit until a refresh or filter change restores
        // perPage.
        limit = products.limit

        currentPage.postValue(products.currentPage)
        totalPages.postValue(products.totalPages)
        linkSetLiveData.postValue(products.links)
        // Rebuilt from the server's links, so local filter edits made since the request are
        // discarded.
        activeLinkSet = products.links.copyFilterGroup()
        filterMainViewModel.applyGroup(products.links)
        productListLiveData.postValue(products)

        conditionNoticesUrl = products.links?.conditionNotices?.href ?: ""

        listingState.let { stateModel ->
            products.links?.let { linkSet ->
                val typeFilters = mutableListOf<LinkContainer>()
                // Chips are gathered in a fixed order: brands, categories, sizes, price,
                // condition, color, discounts.
                typeFilters.addAll(linkSet.brands?.filterSelectedLinks() ?: emptyList())
                typeFilters.addAll(linkSet.categories?.filterSelectedLinks() ?: emptyList())
                val sizeFilters =
                    if (linkSet.shouldDisplayMultiSize == true) {
                        linkSet.sizeGroup.flattenSizeGroup()
                    } else {
                        linkSet.size?.filterSelectedLinks() ?: emptyList()
                    }
                typeFilters.addAll(sizeFilters)
                typeFilters.addAll(
                    linkSet.selectedPriceRange?.filterSelectedLinks() ?: emptyList()
                )

                typeFilters.addAll(linkSet.condition?.filterSelectedLinks() ?: emptyList())
                typeFilters.addAll(linkSet.color?.filterSelectedLinks() ?: emptyList())
                typeFilters.addAll(linkSet.discounts?.filterSelectedLinks() ?: emptyList())

                stateModel.activeFilters.clear()
                stateModel.activeFilters.addAll(typeFilters)
            }

            // E.g. page 2 of 3 gives true, page 3 of 3 gives false.
            stateModel.isHasMore = products.currentPage < products.totalPages
            stateModel.metadata = metadata
            if (isQuickSearch) {
                stateModel.resultCount = products.total
            }

            // Later pages are appended to what is shown; an empty list, as left by resetState or a
            // refresh, is replaced.
            val current = stateModel.products
            if (current.isNotEmpty()) {
                val combined = mutableListOf<Product>()
                combined.addAll(current)
                combined.addAll(products.products)
                stateModel.products = combined
            } else {
                stateModel.products = products.products
            }
            // The banner toolbar needs banners enabled and a first banner with a non-empty image
            // href.
            stateModel.isToolbarEnabled =
                showBanners && listingState.metadata?.banners?.firstOrNull()?.image?.self?.href?.isNotEmpty() ==
                        true
            stateModel.isFiltered = isCollapsed
            stateModel.requirementMeta = metadata.accessRequirement
            stateModel.isLoggedIn = userConfigHelper?.hasJwt() ?: false
            stateModel.remainingSeconds = calculateRemainingSeconds(stateModel.requirementMeta)
            // Restores the hidden-until time saved by closeAccessRequirement under this catalog's
            // title.
            userConfigHelper?.getCatalogPageAccessDisplayMap()?.let { map ->
                map[metadata.title ?: ""]?.let { stateModel.hiddenUntil = it }
            }
            // The empty state appears only when page one comes back with no products; an empty
            // later page keeps the existing list.
            stateModel.isEmpty = products.currentPage == 1 && stateModel.products.isEmpty()
        }
    }
}
