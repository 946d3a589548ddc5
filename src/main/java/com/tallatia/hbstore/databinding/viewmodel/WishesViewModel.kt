/*
 * Backs a wishlist screen that lists wished products, pages through them and lets the user remove
 * them, move them, hide sold-out items and add them to the cart. Signed-in users page through a
 * server wishlist with loadWishes, whose product ids are then refreshed by loadProductsByIds;
 * signed-out users page through entries of a local store ten at a time and fetch those products by
 * id. Both paths end in setWishes, which keeps the accumulated list in allWishes, filters it into
 * displayedWishes and rebuilds the per-position lists products, productCaches,
 * productSpecSelections and addToBagButtonStates. Those lists share the indexes of
 * displayedWishes, so the tap handlers check a position against them before reading. Results reach
 * the UI through LiveData fields, and flags such as wishesLoading and removingWishes make a second
 * call of the same kind return at once while one runs.
 */
package com.tallatia.hbstore.databinding.viewmodel

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.BaseResponse
import com.quarelix.android.hbx.productFilters.FilterAction
import com.quarelix.android.hbx.productFilters.FilterMainMenuFragment
import com.quarelix.android.hbx.productList.ProductListCacheManagerRevamp
import com.quarelix.android.hbx.productList.models.AddedToBagDisplayObject
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.models.toAddedToBagDisplayObject
import com.quarelix.android.hbx.productList.putEntry
import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.product.Variant
import com.quarelix.android.hbx.revamp.product.priceOf
import com.quarelix.android.hbx.revamp.products.ProductList
import com.quarelix.android.hbx.utils.CartRepository
import com.quarelix.android.hbx.utils.CartResult
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.wishlist.WishlistLocalStore
import com.quarelix.android.hbx.wishlist.WishlistRemoteStore
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.quarelix.android.hbx.wishlist.WishlistResponse
import com.quarelix.android.hbx.wishlist.models.WishlistEntry
import com.quarelix.android.logging.logWishlistItemList
import com.quarelix.android.logging.renberix.RenberixAddedItemObj
import com.tallatia.hbstore.databinding.model.ColorError
import com.tallatia.hbstore.databinding.model.MoveWish
import com.tallatia.hbstore.databinding.viewmodel.data.WishRowItem
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.sdk.api.model.symfony.WishListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

/**
 * Every collaborator except apiClient may be null, and many steps that need one are skipped when
 * it is: crash logging and list logging are left out, local paging stops without a
 * localWishlistStore and add to bag stops without a cartRepository.
 */
class WishesViewModel(
    private val apiClient: HBXNewApiClient,
    private val userConfig: UserConfigHelper?,
    private val localWishlistStore: WishlistLocalStore?,
    private val remoteWishlistStore: WishlistRemoteStore?,
    private val mobileConfigCache: MobileConfigCacheManager?,
    private val crashlytics: FirebaseCrashlyticsHelper?,
    private val loggingManager: LoggingManager?,
    private val cartRepository: CartRepository?
) : HttpViewModel() {
    companion object {
        private const val TAG = "WishesViewModel"
    }
    /**
     * Set after each loaded page, from the server's currentPage and totalPages when signed in or
     * from the local entry count when signed out; loadNextPage does nothing while it is false.
     */
    var hasMorePages = false
    /**
     * Set by applyFilterAction; loadWishes sends the sorting link of productList whose displayName
     * and name both match this one.
     */
    var sortLinkContainer: LinkContainer? = null
    var filterKeyword: String? = null
    /**
     * Replaced by each successful loadWishes response, and searched for the sorting link on the
     * next request.
     */
    var productList: ProductList? = null

    /**
     * Each of these flags marks one kind of request as running, and the method that sets it
     * returns at once while it is still set, so repeated taps do not start duplicate calls.
     */
    var removingList = false
    var removingWishes = false
    var removingSoldOutFromServer = false
    var removingSoldOutFromDb = false
    var loadingLocalWishes = false
    var loadingProducts = false
    var removingLocalWishes = false
    var removingLocalWish = false

    /**
     * Set when a wish is selected or swiped away: the value from priceOf is divided by 100, so
     * 12500 gives 125.0.
     */
    var wishPriceUsd = 0.0
        private set
    var mainViewModel: MainViewModel? = null

    /**
     * Guards loadWishes against overlapping requests and also stops loadNextPage from asking for
     * another page meanwhile.
     */
    var wishesLoading = false
    /**
     * Needed by loadWishes, removeWishlist and removeSoldOutFromServer; a null wishlist or one
     * with a negative id counts as missing.
     */
    var wishlist: ShopWishlist? = null
    /**
     * Set to true by loadWishes when there is no usable wishlist to load.
     */
    val wishlistMissing = MutableLiveData<Boolean>()

    /**
     * Holds the unfiltered list last passed to setWishes; displayedWishes is this list with
     * sold-out wishes removed while hideSoldOut is true, and every index-based method reads
     * displayedWishes.
     */
    private val allWishes = MutableLiveData<List<ShopWish?>?>()
    val displayedWishes = MutableLiveData<List<ShopWish?>?>()
    /**
     * Returns paging to page 1 and empties the accumulated list, so the next load starts from
     * scratch; productSpecSelections are left as they are.
     */
    private fun resetWishes() {
        hasMorePages = false
        currentPage = 1
        displayedWishes.value = null
        wishes = mutableListOf()
    }

    /**
     * Accumulates the loaded pages: loadWishes and loadLocalWishesByProductIds append to it,
     * signed-out loadProductsByIds replaces it, and the remove paths delete from it before passing
     * it to setWishes again.
     */
    var wishes: MutableList<ShopWish?> = mutableListOf()
        private set
    /**
     * Raised by loadNextPage and reset to 1 by resetWishes.
     */
    private var currentPage = 1
    val wishRowItem = MutableLiveData<WishRowItem>()
    /**
     * Kept in step with selectedWishes; selectWish clears both first, so each holds at most one
     * entry. The ids are wish ids when signed in and product ids when signed out, as chosen by
     * getWishIdentifier.
     */
    private val selectedWishIds = arrayListOf<Long>()
    private val selectedWishes = arrayListOf<ShopWish>()

    /**
     * A picker may open only outside edit mode, for a position inside displayedWishes and all
     * parallel lists, whose product is present and does not require loading.
     */
    private fun isProductReady(index: Int): Boolean {
        if (isEditMode()) {
            return false
        }
        if (index < 0) {
            return false
        }

        val currentWishes = displayedWishes.value ?: return false
        if (currentWishes.size <= index || !isPositionValid(index)) {
            return false
        }
        val currentProduct = products[index] ?: return false
        return !currentProduct.requiresLoading()
    }

    /**
     * True while wishes are being selected for bulk removal or moving; taps on rows, colours,
     * sizes and add to bag are ignored while it holds.
     */
    val editMode = MutableLiveData<Boolean>()

    /**
     * The three lists are rebuilt by refreshProductState so that index i in each belongs to
     * displayedWishes[i].
     */
    var products = mutableListOf<Product?>()
        private set
    var productCaches = mutableListOf<ProductListCacheManagerRevamp>()
        private set
    var productSpecSelections = mutableListOf<ProductSpecSelection>()
        private set

    /**
     * A position is usable only when all three parallel lists reach it; they can lag behind
     * displayedWishes when a refresh has not run yet.
     */
    private fun isPositionValid(position: Int): Boolean {
        return products.size > position
                && productCaches.size > position
                && productSpecSelections.size > position
    }

    /**
     * Each receives the tapped position when a colour or size picker should open for that row.
     */
    val colorPickerPosition = MutableLiveData<Int>()
    val sizePickerPosition = MutableLiveData<Int>()
    /**
     * Row the last colour, size or add-to-bag tap was for, or -1 before any tap;
     * getSelectedProduct reads it.
     */
    private var selectedPosition = -1

    /**
     * Shows the added-to-bag banner and clears it again after 5000 ms, on the view model scope so
     * the timer stops with the view model.
     */
    private fun showAddedToBagView(
        product: Product,
        productSpecSelection: ProductSpecSelection
    ) {
        addedToBagDisplay.value = toAddedToBagDisplayObject(product, productSpecSelection)
        viewModelScope.launch {
            delay(5000)
            addedToBagDisplay.value = null
        }
    }

    val addedToBagDisplay = MutableLiveData<AddedToBagDisplayObject?>(null)
    /**
     * Receives the variant id when add to bag is tapped on a row that already holds the added
     * state.
     */
    val addedVariantId = MutableLiveData<Long>()
    /**
     * Receives the position when add to bag is tapped on a product marked non-purchasable.
     */
    val nonPurchasablePosition = MutableLiveData<Int>()
    val cartItems = MutableLiveData<ArrayList<CartItem>?>()
    val colorError = MutableLiveData<ColorError>()

    var firstLoad = true
        private set

    /**
     * Products are copied from displayedWishes and each position gets a new empty cache, so
     * earlier size recommendations are dropped. Selections are kept by position while the count is
     * unchanged: with five rows, hiding one sold-out wish gives four rows and all selections are
     * rebuilt, each on the product's first variant.
     */
    private fun refreshProductState() {
        val currentWishes = displayedWishes.value ?: return
        products = currentWishes.map { it?.product }.toMutableList()
        productCaches = currentWishes.map { ProductListCacheManagerRevamp() }.toMutableList()

        if (productSpecSelections.size == 0
            || productSpecSelections.size != currentWishes.size
        ) {
            // Each new selection defaults to the first variant, or to none when the variant list
            // is present but empty.
            productSpecSelections = currentWishes.map { wish ->
                ProductSpecSelection(wish?.product?.variants?.firstOrNull(), null)
            }.toMutableList()
        }
    }

    /**
     * Only posts a logging object when the cart call returned a response; postValue lets this run
     * off the main thread.
     */
    private fun logAddedItem(
        product: Product,
        variant: Variant?,
        quantity: Int,
        cartResponse: CartResponse?
    ) {
        if (cartResponse != null) {
            val renberixAddedItemObj = RenberixAddedItemObj(
                product,
                variant,
                quantity,
                cartResponse
            )
            renberixAddedItem.postValue(renberixAddedItemObj)
        }
    }

    /**
     * Pages through the local store, whose entries hold only product ids; the products themselves
     * are fetched by loadLocalWishesByProductIds.
     */
    private fun loadLocalWishes(pageNum: Int) {
        if (loadingLocalWishes) {
            return
        }
        loadingLocalWishes = true

        viewModelScope.launch(Dispatchers.IO) {
            val store = localWishlistStore ?: return@launch
            val wishItemIds = store.getAllEntries()
            // With 23 entries this gives (23 + 9) / 10 = 3 pages; page 3 covers entries 20 to 22
            // and sets hasMorePages to false.
            val totalPageCount = (wishItemIds.size + 9) / 10 // ceil
            hasMorePages = pageNum < totalPageCount

            val start = (pageNum - 1) * 10
            val end = start + 10
            // The last page is clamped to the list size, so subList never reads past the end. A
            // pageNum beyond the last page has its start clamped too, so it loads nothing.
            val safeEnd = if (end > wishItemIds.size) wishItemIds.size else end
            val safeStart = if (start > safeEnd) safeEnd else start

            // Product ids of this page only, in the store's order.
            val productToBeLoaded = wishItemIds.subList(safeStart, safeEnd).map { it.productId }.toMutableList()

            // With no entries there is no request to wait for, so the empty list is posted and
            // both flags are cleared here; otherwise the request's finally step clears them.
            if (wishItemIds.isEmpty()) {
                displayedWishes.postValue(mutableListOf())
                inFlight.postValue(false)
                loadingLocalWishes = false
            } else {
                loadLocalWishesByProductIds(productToBeLoaded)
            }
        }
    }

    /**
     * Fetches products for one local page and appends one wish per returned product to wishes; a
     * null product stays as a null wish. A failed status clears displayedWishes and shows the
     * server message, while an empty body only shows an empty message and keeps the list.
     */
    private fun loadLocalWishesByProductIds(productIds: List<Long>) {
        launchHttp(apicall = {
            val response = apiClient.getProductsByIds(productIds)
            if (!response.isSuccessful) {
                crashlytics?.log(Log.DEBUG, TAG, "loadProductsByIds: api failed; code=${response.code()}")
                val errorMsg = parseErrorBody(response.errorBody()) ?: ""
                message.value = errorMsg
                displayedWishes.value = null
                return@launchHttp
            }

            val responseBody = response.body()
            if (responseBody == null) {
                crashlytics?.log(Log.DEBUG, TAG, "loadLocalWishesByProductIds: no response")
                message.value = ""
                return@launchHttp
            }

            val wishItems = responseBody.map { product ->
                product?.let {
                    ShopWish().apply {
                        this.product = product
                    }
                }
            }.toMutableList()

            Log.d(TAG, "loadLocalWishesByProductIds: wishItems.size=${wishItems.size}")

            wishes.addAll(wishItems)

            setWishes(wishes)
        },
            exceptionHandler = { error ->
                postError(error)
            },
            finallyCallback = {
                inFlight.value = false
                loadingLocalWishes = false
            }
        )
    }

    /**
     * Falls back to the ready state when no state list exists yet, unlike
     * getAddToBagButtonStateAt, which falls back to the disabled state.
     */
    private fun getAddToBagButtonState(position : Int): ProductDetailsViewModel.Companion.AddToBagButtonState {
        return addToBagButtonStates.value?.get(position)
            ?: ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady
    }

    /**
     * Called only after tapAddToBagButton has checked the position with isPositionValid, so the
     * index is in range.
     */
    private fun getProductSpecSelection(position: Int): ProductSpecSelection {
        return productSpecSelections[position] ?: ProductSpecSelection(null, null)
    }

    /**
     * Serves two paths: signed in it refreshes the products of the wishes already loaded, and
     * signed out it rebuilds the whole list from the remaining local entries. With clickDone true
     * it also leaves edit mode after success.
     */
    private fun loadProductsByIds(
        productIds: List<Long>?,
        clickDone: Boolean? = false,
        callback: ((Boolean) -> Unit)? = null
    ) {
        loadingProducts = true

        launchHttp(apicall = {
            val response = apiClient.getProductsByIds(productIds ?: ArrayList())
            if (!response.isSuccessful) {
                crashlytics?.log(Log.DEBUG, TAG, "loadProductsByIds: api failed; code=${response.code()}")
                val errorMsg = parseErrorBody(response.errorBody()) ?: ""
                message.value = errorMsg
                displayedWishes.value = null
                return@launchHttp
            }

            val responseBody = response.body()
            if (responseBody == null) {
                crashlytics?.log(Log.DEBUG, TAG, "loadProductsByIds: no response")
                message.value = ""
                return@launchHttp
            }

            if (isLoggedIn()) {
                // Each wish takes the first returned product with the same productId; a wish with
                // no match keeps its old product, and the count of wishes does not change.
                wishes.forEach { wishItem ->
                    responseBody.find { product ->
                        product?.productId == wishItem?.product?.productId
                    }?.let {
                        if (wishItem != null) {
                            wishItem.product = it
                        }
                    }
                }

                Log.d(TAG, "wishItems.size=${wishes.size}")
                setWishes(wishes)
            } else {
                // The response replaces wishes entirely, so the remaining local entries become the
                // whole list, in the response's order.
                val wishItems = responseBody.map { product ->
                    product?.let {
                        ShopWish().apply {
                            this.product = product
                        }
                    }
                }.toMutableList()

                Log.d(TAG, "wishItems.size=${wishItems.size}")

                // Every remaining entry is loaded here, so no further local page follows.
                wishes = wishItems
                hasMorePages = false
                setWishes(wishes)
            }

            if (clickDone == true) {
                // Only the bulk removal path passes clickDone, so edit mode ends once the reduced
                // list has loaded.
                exitEditMode()
            }
        },
            exceptionHandler = { error ->
                postError(error)
            },
            finallyCallback = {
                inFlight.value = false
                loadingProducts = false
                loadingLocalWishes = false
                removingLocalWishes = false
                removingLocalWish = false
            }
        )
    }

    /**
     * Receives an object describing each successful add to bag, for logging.
     */
    val renberixAddedItem = MutableLiveData<RenberixAddedItemObj>()

    /**
     * Both selection lists are cleared together to keep them in step.
     */
    private fun clearSelection() {
        selectedWishIds.clear()
        selectedWishes.clear()
    }

    /**
     * Returns null when there is no body or it cannot be converted, and an empty string when it
     * converts without a message; callers turn null into an empty string too.
     */
    private fun parseErrorBody(body: ResponseBody?) : String? {
        if (body == null) {
            return null
        }
        try {
            val baseResponse: BaseResponse? =
                apiClient.getResponseConverter(WishlistResponse::class.java).convert(body) as WishlistResponse?
            return baseResponse?.message ?: ""
        } catch (ex: java.lang.Exception) {
            return null
        }
    }

    /**
     * Asks for a size recommendation only when the product allows it, sizing is enabled and a
     * sizing profile and measurements exist. The answer is stored in the cache at the same
     * position.
     */
    private fun loadSizeRecommendation(product: Product, position: Int) {
        if (!product.isSizeRecommendationEnabled()) {
            return
        }
        // A null userConfig passes this check but stops at the next one, since a null profile id
        // counts as empty.
        if (userConfig != null && !userConfig.isSizingEnabled()) {
            return
        }

        if (userConfig?.getSizingProfileId().isNullOrEmpty()) {
            return
        }

        val sizeMeasurements = userConfig?.getSizeMeasurement() ?: return
        launchRequest({
            val response = apiClient.getSizeRecommendation(product.productId, sizeMeasurements)
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    val recommendation = responseBody.recommendation
                    // A variant id of 0 means no recommendation, so nothing is cached.
                    if (recommendation != null && recommendation.variantId != 0L) {
                        // The response is written by position, and only while that position
                        // still exists and holds the product it was requested for.
                        if (products.getOrNull(position)?.productId == product.productId) {
                            productCaches.getOrNull(position)?.productCache?.putEntry(recommendation.variantId, recommendation.size)
                        }
                    }
                } else {
                    message.value = ""
                }
            } else {
                val errorMsg = parseErrorBody(response.errorBody()) ?: ""
                crashlytics?.log(Log.DEBUG, TAG,
                    "loadSizeRecom: api failed; code=${response.code()}; errorMsg=$errorMsg")
            }
        })
    }

    /**
     * Starts one request per present product, each tied to its index; null products are skipped.
     */
    private fun loadSizeRecommendations() {
        products.forEachIndexed { index, currentProduct ->
            currentProduct?.let {
                loadSizeRecommendation(it, index)
            }
        }
    }

    /**
     * Publishes the cart lines of the response, or null when there is no response.
     */
    private fun updateCartItems(cartResponse: CartResponse?) {
        cartItems.value = cartResponse?.cartItems
    }

    /**
     * The signed-in state alone decides between the server wishlist and the local store.
     */
    private fun loadWishesForPage(currentPage: Int) {
        if (isLoggedIn()) {
            loadWishes(currentPage)
        } else {
            loadLocalWishes(currentPage)
        }
    }

    /**
     * Every change to the list goes through here, so filtering, button states, parallel lists and
     * size recommendations are always rebuilt together.
     */
    private fun setWishes(inputList: List<ShopWish?>?) {
        allWishes.value = inputList
        applyHideSoldOutFilter()
    }

    /**
     * Gives the id used for selection: the wish id when signed in, the product id when signed out,
     * and -1 for a null wish or a missing id.
     */
    private fun getWishIdentifier(wishItem: ShopWish?) : Long {
        var wishId = -1L
        if (wishItem == null) {
            return wishId
        }

        if (isLoggedIn()) {
            wishId = wishItem.id ?: wishId
        } else {
            wishId = wishItem.product?.productId ?: wishId
        }

        return wishId
    }

    /**
     * A product has colour options when its group container holds at least one group.
     */
    private fun Product.hasColorOptions() : Boolean {
        return (productGroupContainer?.size ?: 0) > 0
    }

    /**
     * False for a position beyond displayedWishes or for a wish without a product.
     */
    fun hasVarianceAt(index: Int): Boolean {
        val currentWishes = displayedWishes.value ?: return false
        return if (currentWishes.size > index) {
            val wish = currentWishes[index]
            wish?.product?.hasVariance() ?: false
        } else {
            false
        }
    }

    fun hasColorGroupsAt(index: Int): Boolean {
        val currentWishes = displayedWishes.value ?: return false
        if (currentWishes.size <= index) {
            return false
        }
        val wish = currentWishes[index]
        return wish?.product?.hasColorOptions() ?: false
    }

    /**
     * A row needs a pick before adding when it has variants or colour groups.
     */
    fun requiresSelectionAt(index: Int): Boolean {
        return hasVarianceAt(index) || hasColorGroupsAt(index)
    }

    /**
     * One state per displayed wish, rebuilt by updateAddToBagStates and changed per row by
     * setAddToBagState.
     */
    val addToBagButtonStates = MutableLiveData<List<ProductDetailsViewModel.Companion.AddToBagButtonState>?>()

    /**
     * Gives an empty string for a position out of range, a missing product, a product still
     * needing loading or a product without a name.
     */
    fun getProductNameAt(index : Int): String {
        return displayedWishes.value?.let {
            if (it.size <= index || !isPositionValid(index)) {
                ""
            } else {
                products[index]?.let { product ->
                    if (product.requiresLoading()) {
                        ""
                    } else {
                        product.name ?: ""
                    }
                } ?: return ""
            }
        } ?: ""
    }

    /**
     * Decides every split between the server paths and the local store paths.
     */
    fun isLoggedIn(): Boolean {
        return isUserLoggedIn(userConfig)
    }

    fun isEditMode(): Boolean {
        return editMode.value == true
    }

    /**
     * Works only in edit mode and keeps a single selection: the old one is cleared first, so a
     * wish without a usable id leaves nothing selected. The product id, as a string, becomes
     * selectedProductCode.
     */
    fun selectWish(wishItem: ShopWish?) {
        if (wishItem == null) {
            return
        }

        if (isEditMode().not()) {
            return
        }

        clearSelection()

        val wishId = getWishIdentifier(wishItem)
        if (wishId < 0) {
            return
        }

        selectedProductCode = wishItem.product?.productId.toString()
        wishPriceUsd = priceOf(wishItem.product?.priceInUsd) / 100.0
        selectedWishIds.add(wishId)
        selectedWishes.add(wishItem)
        wishSelected.value = true
    }

    /**
     * Matches by the same identifier as selectWish, so a wish without a usable id is never
     * selected.
     */
    fun isWishSelected(wishItem: ShopWish?) : Boolean {
        if (wishItem == null) {
            return false
        }

        val wishId = getWishIdentifier(wishItem)
        if (wishId < 0) {
            return false
        }

        return selectedWishIds.contains(wishId)
    }

    /**
     * The inner return leaves the whole function with the stored state; a missing list or a
     * position past its end gives the disabled state.
     */
    fun getAddToBagButtonStateAt(position: Int): ProductDetailsViewModel.Companion.AddToBagButtonState {
        return addToBagButtonStates.value?.let {
            if (position < it.size) {
                return it[position]
            } else {
                ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateDisable
            }
        } ?: ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateDisable
    }

    /**
     * Returns the display colour of the group whose productId equals the product's own, that is
     * the colour of the shown product; null when no group matches.
     */
    fun getCurrentOrNullColor(position: Int): String? {
        val currentWishes = displayedWishes.value ?: return null
        if (currentWishes.size <= position) {
            return null
        }
        val wish = currentWishes[position] ?: return null
        val currentProduct = wish.product ?: return null
        for (group in currentProduct.productGroupContainer ?: return null) {
            if (group.productId == currentProduct.productId) {
                return group.displayColor
            }
        }
        return null
    }

    /**
     * Needs a selection and a wishlist id; the move itself is left to observers of moveWish.
     */
    fun moveSelectedWishes() {
        if (selectedWishIds.isEmpty()) {
            return
        }
        val wishlistId = wishlist?.id ?: return
        moveWish.value = MoveWish(
            selectedWishIds,
            selectedWishes,
            wishlistId
        )
    }

    /**
     * Removes the selected wishes on the server when signed in or from the local store when signed
     * out, passing true so edit mode ends after success.
     */
    fun tapBulkRemoveButton() {
        if (isEditMode().not()) {
            Log.d(TAG, "tapBulkRemoveButton: not Edit Mode.")
            return
        }

        crashlytics?.log(Log.DEBUG, TAG,
            "tapBulkRemoveButton: selectedWishItemIds=$selectedWishIds; selectedWishItems.size=${selectedWishes.size}")

        if (isLoggedIn()) {
            removeWishes(selectedWishIds, true)
        } else {
            removeLocalWishes(true)
        }
    }

    /**
     * Each call asks for the page after the last one: from page 2 it loads page 3. It does nothing
     * while a load runs or when no page is left.
     */
    fun loadNextPage() {
        if (hasMorePages.not() || wishesLoading || loadingLocalWishes) {
            return
        }

        currentPage += 1
        if (isLoggedIn()) {
            loadWishes(currentPage)
        } else {
            loadLocalWishes(currentPage)
        }
    }

    /**
     * Opens the colour picker for a ready row whose product has at least one colour group.
     */
    fun tapColorButton(clickedPosition: Int) {
        if (!isProductReady(clickedPosition)) {
            return
        }

        products[clickedPosition]?.let {
            val groups = it.productGroupContainer
            if (groups != null && groups.size >= 1) {
                selectedPosition = clickedPosition
                colorPickerPosition.value = clickedPosition
                return
            }

            // The colour button should only show for products with colour options, so reaching
            // this point is logged and recorded as an error.
            crashlytics?.log(Log.ERROR, TAG,
                "tapColorButton: product has no color option, but the colors button is visible; " +
                        "id=${it.productId}; product=${it.name}")
            crashlytics?.recordException(NullPointerException("tapColorButton: currentProduct.productGroupContainer is null"))
        }
    }

    val selectedWishlistItem = MutableLiveData<WishListItem>()
    val pagingEnabled = MutableLiveData<Boolean>()
    val bulkRemoveEnabled = MutableLiveData<Boolean>()

    /**
     * Asks the UI to show the move dialog.
     */
    fun showMoveDialog() {
        moveDialogVisible.value = true
    }

    /**
     * Finds the mobile config entry for the user's current store and returns its display name, or
     * an empty string when none matches.
     */
    fun getStoreDisplayName(): String {
        val currentStore = userConfig?.getStore()
        val mobileConfig = mobileConfigCache?.getMobileConfig()
        mobileConfig?.let {
            for (store in it.configData.dataSubsets) {
                if (store.store == currentStore) {
                    return store.displayName
                }
            }
        }
        return ""
    }

    /**
     * Null before any row was tapped or when the list has since shrunk below that position.
     */
    fun getSelectedProduct(): Product? {
        if (selectedPosition >= 0 && products.size > selectedPosition) {
            return products[selectedPosition]
        }
        return null
    }

    /**
     * Opens the size picker for a ready row and remembers it as the selected row.
     */
    fun selectSizeButton(clickedWishPosition: Int) {
        if (!isProductReady(clickedWishPosition)) {
            return
        }
        selectedPosition = clickedWishPosition

        sizePickerPosition.value = clickedWishPosition
    }

    /**
     * The checks run in a fixed order: non-purchasable, sold out, restricted, has variants, else
     * ready. A sold-out product with variants therefore shows sold out, and a wish without a
     * product shows ready.
     */
    private fun updateAddToBagStates() {
        val currentWishes = displayedWishes.value ?: return
        addToBagButtonStates.value = currentWishes.map { w ->
            w?.product?.let { p ->
                if (p.nonPurchasable)
                    ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateNonPurchasable
                else if (p.isSoldOut())
                    ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSoldOut
                else if (p.isRestricted() == true)
                    ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateRestricted
                else if (p.hasVariance())
                    ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSelectSize
                else
                    ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady
            }
                ?: ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady
        }.toMutableList()
    }

    /**
     * Validates the row, then either reports the row's state, opens the size picker, or adds the
     * selected variant to the cart and follows the request with the button state.
     */
    fun tapAddToBagButton(clickedPosition: Int) {
        if (isEditMode()) {
            return
        }
        val currentWishes = displayedWishes.value ?: return
        if (currentWishes.size <= clickedPosition || !isPositionValid(clickedPosition)) {
            return
        }
        val currentProduct = products[clickedPosition]
        if (currentProduct == null || currentProduct.requiresLoading()) {
            return
        }

        // A product without variants has nothing to add, so this is recorded and the tap ends.
        if ((currentProduct.variants?.size ?: 0) < 1) {
            crashlytics?.recordException(NullPointerException(
                "tapAddToBagButton: add to bag failed, productId=${currentProduct.productId}; " +
                        "name=${currentProduct.name}"
            ))
            return
        }

        // The position is published before the non-purchasable and sold-out checks, so observers
        // see every tap that got this far.
        selectedPosition = clickedPosition
        addToBagPosition.value = clickedPosition

        val currentAddToBagState = getAddToBagButtonState(clickedPosition)
        val currentProductSpecSelection = getProductSpecSelection(clickedPosition)

        if (currentProduct.nonPurchasable) {
            nonPurchasablePosition.value = clickedPosition
            return
        }
        if (currentProduct.isSoldOut()) {
            return
        }

        // A row already in the cart is not added again; the selected variant, or the master
        // variant when none is selected, is reported instead.
        if (currentAddToBagState
            == ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateAddedToCart
        ) {
            val variantId = currentProductSpecSelection.variant?.variantId ?: currentProduct.masterVariantId
            addedVariantId.value = variantId
            return
        }

        // A product with variants but no chosen variant sends the user to the size picker first.
        if (currentProduct.hasVariance() &&
            currentProductSpecSelection.variant == null) {
            selectSizeButton(clickedPosition)
            return
        }

        // A missing variant code becomes an empty string; the quantity comes from the row's
        // selection.
        val item = ShoppingCartItem(
            currentProductSpecSelection.variant?.code ?: "",
            currentProductSpecSelection.quantity
        )

        // The row shows the adding state until the cart call answers.
        setAddToBagState(clickedPosition,
            ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateAddingToCart)


        viewModelScope.launch {
            val repository = cartRepository ?: return@launch
            repository.updateCartItem(item)?.let { result ->
                when (result) {
                    is CartResult.Exception -> {
                        // An exception puts the row back to ready and shows the error.
                        postError(java.lang.Exception(result.message))
                        setAddToBagState(clickedPosition,
                            ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady)
                        inFlight.value = false
                    }
                    is CartResult.Fail -> {
                        // A refused update puts the row back to ready and shows the first error
                        // message, or an empty one.
                        setAddToBagState(clickedPosition,
                            ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady)
                        message.value = result.errors.firstOrNull() ?: ""
                        inFlight.value = false
                    }
                    is CartResult.Success -> {
                        // After success the add is logged, the banner is shown, the row is marked
                        // as added and the cart lines are published.
                        logAddedItem(
                            currentProduct,
                            currentProductSpecSelection.variant,
                            currentProductSpecSelection.quantity,
                            result.cartResponse
                        )

                        showAddedToBagView(
                            currentProduct,
                            currentProductSpecSelection
                        )
                        setAddToBagState(clickedPosition,
                            ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateAddedToCart)
                        updateCartItems(result.cartResponse)
                        inFlight.value = false
                    }
                }
            }
        }
    }

    /**
     * Null for a position outside productSpecSelections.
     */
    fun getProductSpecSelectionAt(position: Int) : ProductSpecSelection? {
        if (productSpecSelections.size <= position) {
            return null
        }

        return productSpecSelections[position] ?: return null
    }

    /**
     * Clears the spec selections so refreshProductState rebuilds them; since resetWishes sets
     * currentPage to 1 first, page 1 is always loaded.
     */
    fun resetAndReload() {
        productSpecSelections.clear()
        resetWishes()
        reloadWishes(currentPage)
    }

    /**
     * resetWishes sets currentPage to 1 before it is read, so page 1 is loaded; spec selections
     * survive when the row count stays the same.
     */
    fun reloadCurrentPage() {
        resetWishes()
        reloadWishes(currentPage)
    }

    /**
     * Shows the loading state and clears the selection before loading.
     */
    private fun reloadWishes(currentPage: Int) {
        inFlight.value = true
        clearSelection()
        loadWishesForPage(currentPage)
    }

    /**
     * Signed in, the wish is removed on the server by its wish id and its product code is kept for
     * removedProductCode; signed out, it is removed from the local store by its product id.
     */
    fun tapSwipeRemoveButton(wishlistItem: ShopWish?) {
        wishlistItem ?: return
        if (isLoggedIn()) {
            val selectedWishItemIds = arrayListOf(wishlistItem.id)
            crashlytics?.log(Log.DEBUG, TAG, "tapSwipeRemoveButton (login): selectedWishItemIds=$selectedWishItemIds")
            selectedProductCode = wishlistItem.product?.code ?: ""
            wishPriceUsd = priceOf(wishlistItem.product?.priceInUsd) / 100.0
            removeWishes(selectedWishItemIds)
        } else {
            val productId = wishlistItem.product?.productId ?: return
            val selectedWishItemIds = arrayListOf(productId)
            crashlytics?.log(Log.DEBUG, TAG, "tapSwipeRemoveButton: selectedWishItemIds=$selectedWishItemIds")
            removeLocalWish(productId)
        }
    }

    /**
     * Ignored in edit mode; otherwise publishes the products of all displayed wishes together with
     * the tapped position.
     */
    fun tapWishContainer(clickedWish: ShopWish?, clickedPosition: Int) {
        if (isEditMode()) {
            return
        }

        clickedWish ?: return
        crashlytics?.log(Log.DEBUG, TAG,"tapWishContainer: id=${clickedWish.id}; " +
                "name=${clickedWish.product?.name}; " +
                "brandName=${clickedWish.product?.brandName}; " +
                "position=$clickedPosition")

        // Wishes without a product are shown as an empty Product.
        val currentWishes = displayedWishes.value ?: return
        wishRowItem.value = WishRowItem(
            currentWishes.map {
                it?.product ?: Product()
            },
            clickedPosition)
    }

    var sortLabel = ""
    var sortKey = ""

    /**
     * Joins the labels of the links found for an option with ", ": links named "Black" and "White"
     * give "Black, White". A link's display name is used when present, its name otherwise, and the
     * price option always gives an empty string.
     */
    fun getFilterLabels(option: String, filterAction: FilterAction): String {
        val labels = ArrayList<CharSequence>()

        val group = filterAction.filterGroup

        // iterate and collect labels
        val links = FilterMainMenuFragment.findLinks(group, option) ?: return ""

        val isPrice = (option == "price")

        links.forEach { link ->
            if (isPrice.not()) {
                var label: CharSequence? = link.displayName
                if (label.isNullOrEmpty()) {
                    label = link.name
                }
                labels.add(label ?: "")
            }
        }

        // join with comma and space
        return TextUtils.join(", ", labels)
    }
    /**
     * Receives selectedProductCode after a successful server removal.
     */
    val removedProductCode = MutableLiveData<String>()

    /**
     * Set by selectWish to the product id and by tapSwipeRemoveButton to the product code.
     */
    var selectedProductCode = ""
        private set
    /**
     * Set to true whenever selectWish selects a wish.
     */
    val wishSelected = MutableLiveData<Boolean>()
    val firstPageLoaded = MutableLiveData<Boolean>()

    /**
     * Loads one page of the server wishlist, sorted by the chosen sorting link, and appends its
     * wishes to the list. The products of that page are then refreshed through loadProductsByIds.
     */
    fun loadWishes(
        pageNum: Int = 1,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        if (wishesLoading) {
            return
        }

        // A missing wishlist is reported through wishlistMissing instead of sending a request.
        val currentWishlist = wishlist
        if (currentWishlist == null || currentWishlist.id < 0) {
            wishlistMissing.value = true
            return
        }

        Log.d(TAG, "loadWishes: id=${currentWishlist.id}; name=${currentWishlist.name}, " +
                "sortingOption = ${productList?.links?.sorting?.find { it.selected == true }?.displayName}")

        wishesLoading = true

        // The sorting argument is null when no link matches sortLinkContainer or no product list
        // has been loaded yet.
        launchHttp(apicall = {
            val response = apiClient.getWishlistProducts(currentWishlist.id.toString(),
                productList?.links?.sorting?.find {
                    it.displayName == sortLinkContainer?.displayName && it.name == sortLinkContainer?.name
                }, pageNum)
            Log.d(TAG, "loadWishes: response.isSuccessful = ${if (response.isSuccessful) "yes" else "no"}")
            if (!response.isSuccessful) {
                crashlytics?.log(Log.DEBUG, TAG, "loadWishes: api failed; code=${response.code()}")
                val errorMsg = parseErrorBody(response.errorBody()) ?: ""
                message.value = errorMsg
                displayedWishes.value = null
                return@launchHttp
            }

            val responseBody = response.body()
            if (responseBody == null) {
                message.value = ""
                return@launchHttp
            }

            productList = responseBody.productList
            // position of each product id in the server's product order
            val orderIndex: Map<Long?, Int> = responseBody.productList.products.map {
                it.productId
            }.withIndex().associate { product ->
                Pair(product.value, product.index)
            }

            val filteredWishes = responseBody.wishlist
                ?.wishes
                ?.filter {
                    // Wishes whose product is missing from the page's product list are dropped and
                    // the rest follow its order: products 30, 10, 20 and wishes for 10, 20, 30 and
                    // 40 give 30, 10, 20.
                    orderIndex.containsKey(it.product?.productId)
                }
                ?: emptyList()
            val wishItems = filteredWishes.sortedWith(
                compareBy<ShopWish> { orderIndex[it.product?.productId] }
            )
            loggingManager?.let {
                // The logged items are numbered from the count already displayed plus one.
                logWishlistItemList(it, wishItems, (displayedWishes.value?.size ?: 0) + 1,
                    currentWishlist.name ?: "")
            }

            wishes.addAll(wishItems)
            setWishes(wishes)

            hasMorePages = if (responseBody.productList.currentPage >= responseBody.productList.totalPages) {
                // No further page once the server's current page reaches its total page count.
                false
            } else
                true

            val ids = filteredWishes.map { it.product?.productId ?: -1L }.toMutableList()

            if (ids.isNotEmpty()) {
                // Wishes without a product are sent as -1.
                loadProductsByIds(ids)
            }
        },
            exceptionHandler = { error ->
                postError(error)
            },
            finallyCallback = {
                inFlight.value = false
                wishesLoading = false
            }
        )
    }

    /**
     * Receives the selection and wishlist id when the user moves wishes.
     */
    val moveWish = MutableLiveData<MoveWish>()
    val moveDialogVisible = MutableLiveData<Boolean>()

    /**
     * Both clear every spec selection; the next refreshProductState then rebuilds them from the
     * first variants.
     */
    fun resetProductSpecs() {
        clearProductSpecSelections()
    }
    fun clearProductSpecSelections() {
        productSpecSelections.clear()
    }

    /**
     * Deletes wishes on the server; an empty list makes no request. On success the removed wishes
     * leave the list, their products get the deleted flag in the remote store, and bulk removal
     * ends edit mode.
     */
    private fun removeWishes(toBeRemovedWishIds: ArrayList<Long>, clickDone: Boolean? = false) {
        if (removingWishes) {
            return
        }

        if (toBeRemovedWishIds.isEmpty()) {
            Log.d(TAG, "removeWishes: no wishes is/are selected.")
            return
        }

        removingWishes = true

        launchHttp(apicall = {
            val request = WishlistRequest()
            request.wishId = toBeRemovedWishIds[0]
            val response = apiClient.deleteWishes(request)
            Log.d(TAG, "removeWishes: response.isSuccessful = ${if (response.isSuccessful) "yes" else "no"}")
            if (response.isSuccessful) {
                // Only wishes still displayed are matched, by wish id.
                val removedWishes =
                    displayedWishes.value?.filter {
                        it != null && toBeRemovedWishIds.contains(it.id)
                    }?.toMutableList() ?: mutableListOf()
                wishes.removeAll(removedWishes)

                setWishes(wishes)
                removedProductCode.value = selectedProductCode
                removedWishes.forEach {
                    it?.product?.let {
                        removeWish(it.productId)
                    }
                }

                if (clickDone == true) {
                    exitEditMode()
                }
            } else {
                Log.e(TAG, "removeWishes: api failed; code=${response.code()}, errorMsg=${response.message()}")
                val errorMsg = parseErrorBody(response.errorBody()) ?: ""
                message.value = errorMsg
            }
        },
            exceptionHandler = { error ->
                postError(error)
            },
            finallyCallback = {
                removingWishes = false
            }
        )
    }

    /**
     * Deletes the whole wishlist on the server; without a wishlist or with a negative id,
     * wishlistRemoved is set to false and no request is made.
     */
    fun removeWishlist() {
        if (removingList) {
            return
        }

        val currentWishlist = wishlist
        if (currentWishlist == null) {
            wishlistRemoved.value = false
            return
        }

        if (currentWishlist.id < 0) {
            wishlistRemoved.value = false
            return
        }

        Log.d(TAG, "removed wishlist: id=${currentWishlist.id}; name=${currentWishlist.name}")

        removingList = true

        launchHttp(apicall = {
            val response = apiClient.deleteWishlist(currentWishlist)
            Log.d(TAG, "removed wishlist: response.isSuccessful = ${if (response.isSuccessful) "yes" else "no"}")
            if (response.isSuccessful) {
                // The deleted flags are written on the IO dispatcher, and wishlistRemoved is set
                // without waiting for them.
                viewModelScope.launch(Dispatchers.IO) {
                    currentWishlist.wishes?.forEach { wish ->
                        wish?.product?.let {
                            remoteWishlistStore?.updateDeletedFlag(it.productId)
                        }
                    }
                }
                wishlistRemoved.value = true
            } else {
                Log.e(TAG, "removed wishlist: api failed; code=${response.code()}, errorMsg=${response.message()}")
                val errorMsg = parseErrorBody(response.errorBody()) ?: ""
                message.value = errorMsg
            }
        },
            exceptionHandler = { error ->
                postError(error)
            },
            finallyCallback = {
                removingList = false
            }
        )
    }

    val wishlistRemoved = MutableLiveData<Boolean>()
    val soldOutRemoved = MutableLiveData<Boolean>()

    /**
     * Asks the server to drop every sold-out wish from the current wishlist, then reloads; without
     * a usable wishlist, soldOutRemoved is set to false.
     */
    private fun removeSoldOutFromServer() {
        if (removingSoldOutFromServer) {
            return
        }

        val currentWishlist = wishlist
        if (currentWishlist == null) {
            soldOutRemoved.value = false
            return
        }

        if (currentWishlist.id < 0) {
            Log.d(TAG, "removeAllSoldOutWishes: invalid wishlist id")
            soldOutRemoved.value = false
            return
        }

        Log.d(TAG, "removeAllSoldOutWishes: id=${currentWishlist.id}; name=${currentWishlist.name}")
        removingSoldOutFromServer = true

        launchHttp(apicall = {
            val currentWishlistId = currentWishlist.id

            val response = apiClient.removeSoldOutWishes(currentWishlistId)
            Log.d(TAG, "removeAllSoldOutWishes: response.isSuccessful = ${if (response.isSuccessful) "yes" else "no"}")
            if (response.isSuccessful) {
                // Only a success with a body leads to leaving edit mode and reloading from page 1
                // with cleared selections.
                if (response.body() != null) {
                    Log.d("test_wishlist", "removeAllSoldOutWishes: has response")
                    exitEditMode()
                    resetAndReload()
                } else {
                    crashlytics?.log(Log.DEBUG, TAG, "removeAllSoldOutWishes: no response")
                    message.value = ""
                }
            } else {
                Log.e(TAG, "removeAllSoldOutWishes: api failed; code=${response.code()}, errorMsg=${response.message()}")
                val errorMsg = parseErrorBody(response.errorBody()) ?: ""
                message.value = errorMsg
            }
        },
            exceptionHandler = { error ->
                postError(error)
            },
            finallyCallback = {
                removingSoldOutFromServer = false
            }
        )
    }

    private fun removeSoldOutFromDb() {
        if (removingSoldOutFromDb) {
            return
        }

        removingSoldOutFromDb = true

        viewModelScope.launch(Dispatchers.IO) {
            localWishlistStore ?: return@launch
            launch(Dispatchers.Main) {
                removingSoldOutFromDb = false
            }
        }
    }

    /**
     * Signed in, sold-out wishes are removed on the server; signed out, removeSoldOutFromDb is
     * called.
     */
    fun removeSoldOut() {
        if (isLoggedIn()) {
            removeSoldOutFromServer()
        } else {
            removeSoldOutFromDb()
        }
    }

    /**
     * Only stores the option; it takes effect on the next loadWishes.
     */
    fun applyFilterAction(filterAction: FilterAction) {
        sortLinkContainer = filterAction.sortingOption
        filterKeyword = filterAction.filterGroupJson
    }

    /**
     * Leaving edit mode also drops the selection.
     */
    fun exitEditMode() {
        editMode.value = false
        clearSelection()
    }

    /**
     * Starts as false, so every wish is shown until toggled.
     */
    val hideSoldOut = MutableLiveData<Boolean>().also { it.value = false }
    val emptyState = MutableLiveData<Boolean>()

    /**
     * When hiding, only wishes with a product that is not sold out are kept, so null wishes and
     * wishes without a product are hidden too.
     */
    private fun applyHideSoldOutFilter() {
        if (hideSoldOut.value == true) {
            val valueList = mutableListOf<ShopWish?>()

            allWishes.value?.forEach {
                if (it?.product?.isSoldOut() == false) {
                    valueList.add(it)
                }
            }

            displayedWishes.value = valueList
        } else {
            displayedWishes.value = allWishes.value
        }

        // displayedWishes must be set first, since the three steps below all read it.
        updateAddToBagStates()
        refreshProductState()
        loadSizeRecommendations()
    }

    /**
     * Works on the wishes already loaded; no new request is made.
     */
    fun toggleHideSoldOut() {
        hideSoldOut.value = !(hideSoldOut.value ?: false)
        applyHideSoldOutFilter()
    }

    /**
     * Marks the product as deleted in the remote store on the IO dispatcher, without waiting.
     */
    private fun removeWish(productId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            remoteWishlistStore?.updateDeletedFlag(productId)
        }
    }

    /**
     * Removes one wish from the local store, then from the shown list.
     */
    private fun removeLocalWish(productId: Long) {
        if (removingLocalWish) {
            return
        }

        // Product ids of zero or below are not valid and are ignored.
        if (productId <= 0) {
            Log.d(TAG, "removeLocalWish: no local wish is selected.")
            return
        }

        Log.d(TAG, "removeLocalWish: productId=$productId")

        removingLocalWish = true

        viewModelScope.launch(Dispatchers.IO) {
            val store = localWishlistStore ?: return@launch
            store.removeByProductId(productId)
            // The row is removed from wishes, and every displayed and parallel list is rebuilt
            // from it.
            val currentWishes = displayedWishes.value
            if (currentWishes == null) {
                displayedWishes.postValue(mutableListOf())
            } else {
                // The list is changed and set on the main dispatcher, since setWishes sets
                // LiveData values, which must happen on the main thread.
                launch(Dispatchers.Main) {
                    wishes.removeAll { it?.product?.productId == productId }
                    setWishes(wishes)
                }
            }
            inFlight.postValue(false)
            removingLocalWish = false
        }
    }


    /**
     * Deletes every selected entry from the local store and reloads the products of all remaining
     * entries in one request.
     */
    private fun removeLocalWishes(clickDone: Boolean?) {
        if (removingLocalWishes) {
            return
        }
        if (selectedWishIds.isEmpty()) {
            Log.d(TAG, "removeLocalWishes: no local wishes is selected.")
            return
        }
        Log.d(TAG, "removeLocalWishes: selectedWishItemIds=$selectedWishIds")
        removingLocalWishes = true
        viewModelScope.launch(Dispatchers.IO) {
            val store = localWishlistStore ?: return@launch
            val wishItemIds = store.getAllEntries()

            val productIds = mutableListOf<WishlistEntry>()
            wishItemIds.forEach {
                // Signed out, the selected ids are product ids, so entries are matched by
                // productId.
                if (selectedWishIds.contains(it.productId)) {
                    store.removeEntry(it)
                    return@forEach
                }

                productIds.add(it)
            }

            val productToBeLoaded = productIds.map { it.productId }.toMutableList()
            if (productToBeLoaded.isNotEmpty()) {
                // loadProductsByIds clears removingLocalWishes when it finishes and, with
                // clickDone, ends edit mode.
                loadProductsByIds(productToBeLoaded, clickDone)
            } else {
                // With no entries left there is no request, so the empty list and flag reset are
                // applied here, on the main dispatcher.
                launch(Dispatchers.Main) {
                    setWishes(mutableListOf())
                    removingLocalWishes = false
                    if (clickDone == true) {
                        exitEditMode()
                    }
                }
            }
        }
    }

    /**
     * Receives the row of each add-to-bag tap that passed the checks.
     */
    val addToBagPosition = MutableLiveData<Int>()
    /**
     * Set to true whenever a row's spec selection is stored.
     */
    val specChanged = MutableLiveData<Boolean>()

    /**
     * Replaces the state of a single row and keeps the others: states [Ready, SoldOut] with
     * position 1 and AddedToCart give [Ready, AddedToCart]. postValue delivers the list later, so
     * a read of the value right after still sees the old list.
     */
    fun setAddToBagState(position: Int,
                         state: ProductDetailsViewModel.Companion.AddToBagButtonState =
                             ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady) {
        addToBagButtonStates.postValue(addToBagButtonStates.value?.mapIndexed { i, originalState ->
            when (i) {
                position -> state
                else -> originalState
            }
        }?.toMutableList())
    }

    /**
     * Stores a new colour or size choice for a row whose position all parallel lists reach.
     */
    fun updateSpecSelection(
        position : Int = -1,
        selection: ProductSpecSelection,
        isColorPicker: Boolean = false
    ) {
        if (!isPositionValid(position)) {
            return
        }

        val originalSelection = productSpecSelections[position] ?: return
        val state = addToBagButtonStates.value?.get(position) ?: return

        // A changed choice on a row already in the cart puts the row back to ready, so the next
        // tap adds the new variant.
        if ((originalSelection != selection)
            && (state == ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateAddedToCart)
        ) {
            setAddToBagState(position)
        }

        productSpecSelections[position] = selection
        specChanged.value = true
    }

    /**
     * Always returns false.
     */
    fun enterEditMode(view: View? = null) : Boolean {
        editMode.value = true
        return false
    }

}
