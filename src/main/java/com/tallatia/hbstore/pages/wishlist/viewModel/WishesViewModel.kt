/*
 * Runs a wishlist screen. For a logged-in user it pages through the server wishlist, and for a
 * guest it pages through locally stored entries. In both cases it then fetches full product data
 * by id to fill the rows. The displayObjects snapshot list feeds the UI, and the derived states
 * set in init compute the visible rows and the empty state from it and from the one shared
 * WishesDisplayState. Loading runs from getRemoteWishes, or from retrieveGuestEntryFromDb and
 * loadPageFromCursor, into getProductByIds, which either fills existing rows (assignRemoteProduct)
 * or appends new rows (assignLocalProduct). UI actions go through a shared flow collected in init,
 * and row edits replace rows with updated copies.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.data.respoitory.RemoveWishlistResult
import com.tallatia.hbstore.data.respoitory.WishlistRepository
import com.tallatia.hbstore.domain.UpdateCartItemUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logAddToCart
import com.tallatia.hbstore.logging.logRemoveItemWishlist
import com.tallatia.hbstore.logging.logViewWishlist
import com.tallatia.hbstore.logging.logWishlistItems
import com.tallatia.hbstore.pages.productList.getAddToBagButtonState
import com.tallatia.hbstore.pages.productList.getDefaultVariant
import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.tallatia.hbstore.pages.productList.models.toAddedToBagDisplayObject
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel.Companion.AddToBagButtonState
import com.tallatia.hbstore.pages.wishlist.model.WishesAction
import com.tallatia.hbstore.pages.wishlist.model.WishesDisplayObject
import com.tallatia.hbstore.pages.wishlist.model.WishesDisplayState
import com.tallatia.hbstore.pages.wishlist.model.WishesViewModelUpdateItemAction
import com.tallatia.hbstore.pages.wishlist.model.WishlistEntry
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

class WishesViewModel(
    internal val loginUserShopWishlist: ShopWishlist?,
    private val hbxNewApiClient: HBXNewApiClient,
    private val userConfigHelper: UserConfigHelper,
    internal val wishlistRepository: WishlistRepository,
    internal val loggingManager: LoggingManager,
    private val updateCartItemUseCase: UpdateCartItemUseCase,
) : BaseViewModel() {
    companion object {
        /**
         * Number of local entries requested per page when paging guest wishlist entries.
         */
        private const val DEFAULT_PAGE_SIZE = 10
        /**
         * Key under which the caller passes the logged-in user's wishlist, possibly null, in the
         * CreationExtras read by Factory.
         */
        val WISHLIST_KEY = object : CreationExtras.Key<ShopWishlist?> {}

        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // A null or missing wishlist is allowed here; getRemoteWishes then returns without
                // loading anything.
                val wishlist = this[WISHLIST_KEY]
                // The application must be HbxMainApplication, or the cast throws, because its
                // kodein container supplies every other dependency.
                val app =
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
                val kodein = app.kodein
                // These are lazy kodein delegates, so each instance is resolved when the
                // constructor call below reads it.
                val hbxNewApiClient: HBXNewApiClient by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()
                val wishlistRepository: WishlistRepository by kodein.instance()
                val loggingManager: LoggingManager by kodein.instance()
                val updateCartItemUseCase: UpdateCartItemUseCase by kodein.instance()
                WishesViewModel(
                    wishlist,
                    hbxNewApiClient,
                    userConfigHelper,
                    wishlistRepository,
                    loggingManager,
                    updateCartItemUseCase,
                )
            }
        }
    }

    /**
     * The one WishesDisplayState instance whose fields are mutated in place; getDisplayState
     * always returns this same object.
     */
    private val displayState = mutableStateOf(WishesDisplayState())

    /**
     * Created with no replay and no buffer, so emit suspends until the collector started in init
     * takes the action, and an action emitted while no collector is active is dropped.
     */
    private val mutableActions = MutableSharedFlow<WishesAction>()
    val actions: Flow<WishesAction> = mutableActions

    /**
     * Rows shown on screen in load order. Updates replace elements instead of mutating them, so
     * Compose sees each change.
     */
    internal val displayObjects = mutableStateListOf<WishesDisplayObject>()
    /**
     * Wishes received from the server, accumulated across pages by getRemoteWishes.
     */
    internal val remoteWishes = mutableListOf<ShopWish>()
    /**
     * All guest wishlist entries read from the database; local paging walks this list by product
     * id.
     */
    private var localEntries: List<WishlistEntry> = emptyList()
    /**
     * Product id of the local entry that starts the next page; loadPageFromCursor looks up its
     * index in localEntries.
     */
    private var cursorProductId = 0L
    /**
     * 1-based server page to request next; it is incremented only after a page returns wishes, and
     * refreshWishes resets it.
     */
    internal var currentPage = 1
    /**
     * Guards loadPageFromCursor against starting a second local page while one is still being
     * fetched.
     */
    private var loadingMore = false
    internal var isPageLoading = false

    fun getDisplayState() = displayState.value

    init {
        wishlistRepository.isRefreshNeeded()

        getDisplayState().wishes = derivedStateOf {
            // When isSoldOutVisible is false, sold-out items and objects with no product are
            // hidden.
            if (getDisplayState().isSoldOutVisible) displayObjects
            else displayObjects.filter { it.product != null && !it.product!!.isSoldOut }
        }

        getDisplayState().isEmptyState = derivedStateOf {
            // isBusy acts as the busy flag, so an empty list counts as the empty state only
            // when no load is running.
            displayObjects.isEmpty() && !getDisplayState().isBusy
        }

        // The login state at creation fixes the data source for the life of this view model,
        // because refreshWishes later branches on reloadsFromRemote.
        if (isLoggedIn()) {
            getDisplayState().reloadsFromRemote = true
            getRemoteWishes()
        } else {
            getDisplayState().isRemoteList = false
            retrieveGuestEntryFromDb()
        }

        // Every action goes through WishesActionCollector, which calls back into this view model.
        viewModelScope.launch {
            mutableActions.collect(WishesActionCollector(this@WishesViewModel))
        }
    }

    /**
     * Logs the screen view with the wishlist name, or an empty name when there is no wishlist.
     */
    fun logScreenView() {
        loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara(
            "wishes",
            "wishlist",
            null,
            loginUserShopWishlist?.name ?: ""))
        loggingManager.logViewWishlist(loginUserShopWishlist?.name ?: "")

        // Only a list that is already showing is refreshed here; the first load is started in
        // init, so an empty list is not reloaded on screen view.
        if (displayObjects.isNotEmpty() && wishlistRepository.isRefreshNeeded()) {
            refreshWishes()
        }
    }

    fun onPullRefresh() {
        // Leaves edit mode before reloading, so no row stays selected against a list that is about
        // to be replaced.
        getDisplayState().isRemoving = false
        refreshWishes()
    }

    fun toggleEditMode() {
        // A selectedProductId of 0 means nothing is selected; deleteItem ignores ids that are not
        // positive.
        if (getDisplayState().isRemoving) getDisplayState().selectedProductId = 0  // reset state
        getDisplayState().isRemoving = !getDisplayState().isRemoving

        // Tells the screen to redraw its toolbar for the new edit-mode state.
        emitAction(WishesAction.OnFragmentUpdateToolBar)
    }

    /**
     * Each action is emitted in its own coroutine, so callers never suspend even while the
     * collector is busy.
     */
    fun emitAction(action: WishesAction) {
        viewModelScope.launch {
            mutableActions.emit(action)
        }
    }

    internal fun updateDisplayObject(
        targetProductId: Long?,
        action: WishesViewModelUpdateItemAction,
    ) {
        // Null when no product id is given, and -1 when no row holds that product; in both cases
        // no row is updated. Only the first matching row changes.
        val actionTargetIndex = targetProductId?.let { productId ->
            displayObjects.indexOfFirst { it.product?.productId == productId }
        }

        // Edits a copy and writes it back at the same index, so the snapshot list records a
        // replacement and observers of displayObjects recompose.
        val needUpdateDisplayObjectAtIndex: (Int) -> Unit = { index ->
            val updatedObj = displayObjects[index].copy()
            when (action) {
                is WishesViewModelUpdateItemAction.UpdateProductVariant -> {
                    // Choosing a variant resets the quantity to 1. The button state is recomputed
                    // from the product, and a row with no product falls back to ButtonStateReady.
                    val newSelectedVariant = ProductSpecSelection(action.variant, 1)
                    updatedObj.selectedVariant = newSelectedVariant
                    val newAddtoBagButtonState = updatedObj.product?.let { product ->
                        product.getAddToBagButtonState(
                                               updatedObj.addToBagButtonState,
                                               action.isLogin,
                                               newSelectedVariant)
                    }
                    updatedObj.addToBagButtonState =
                        newAddtoBagButtonState ?: AddToBagButtonState.ButtonStateReady
                }

                is WishesViewModelUpdateItemAction.UpdateAddToBagButtonStatus -> {
                    updatedObj.addToBagButtonState = action.state
                }

                is WishesViewModelUpdateItemAction.AssignRemoteProduct -> {
                    // A freshly fetched product starts on its default variant, and the row is
                    // marked loaded so it no longer shows as a placeholder.
                    val selectedVariant = ProductSpecSelection(action.product.getDefaultVariant())
                    updatedObj.product = action.product
                    updatedObj.selectedVariant = selectedVariant
                    val newAddtoBagButtonState = action.product.getAddToBagButtonState(
                                                                        updatedObj.addToBagButtonState,
                                                                        action.isLogin,
                                                                        selectedVariant)
                    updatedObj.addToBagButtonState = newAddtoBagButtonState
                    updatedObj.isProductLoaded = true
                }
            }
            displayObjects[index] = updatedObj
        }

        actionTargetIndex?.let { index ->
            if (index == -1) {
                return
            }
            needUpdateDisplayObjectAtIndex(index)
        }
    }

    /**
     * A missing selected variant gives an empty sku and ends the call with no state change; a
     * variant with qty 2 gives a cart item with quantity 2.
     */
    internal fun addItemToBag(displayObject: WishesDisplayObject) {
        val sku = displayObject.selectedVariant?.size?.code ?: ""
        val quantity = displayObject.selectedVariant?.qty ?: 1
        val item = ShoppingCartItem(sku, quantity)
        val product = displayObject.product

        if (product == null || item.sku.isEmpty()) return

        // The button switches to adding-to-cart before the request starts, so the user sees
        // progress while updateCartItemUseCase runs.
        updateDisplayObject(product.productId,
                            WishesViewModelUpdateItemAction.UpdateAddToBagButtonStatus(
                                AddToBagButtonState.ButtonStateAddingToCart))

        viewModelScope.launch {
            when (val cartResult = updateCartItemUseCase(item)) {
                is CartResult.Success -> {
                    // On success the add is logged with the cart response, the button shows
                    // added-to-cart and the added-to-bag banner appears; any other result returns
                    // the button to ready.
                    if (displayObject.product != null && displayObject.selectedVariant != null) {
                        loggingManager.logAddToCart(
                                     displayObject.product!!,
                                     displayObject.selectedVariant!!.size,
                                     displayObject.selectedVariant!!.qty,
                                     cartResult.cartResponse,
                                     true)
                        updateDisplayObject(displayObject.product?.productId,
                                            WishesViewModelUpdateItemAction.UpdateAddToBagButtonStatus(
                                                AddToBagButtonState.ButtonStateAddedToCart))
                        displayAddedToBagView(product, displayObject.selectedVariant!!)
                    }
                }

                else -> {
                    updateDisplayObject(displayObject.product?.productId,
                                        WishesViewModelUpdateItemAction.UpdateAddToBagButtonStatus(
                                            AddToBagButtonState.ButtonStateReady))
                }
            }
        }
    }

    /**
     * Appending to the snapshot list makes the new rows visible and updates the derived wishes and
     * empty-state values.
     */
    private fun appendDisplayObjects(objects: List<WishesDisplayObject>) {
        displayObjects.addAll(objects)
    }

    /**
     * Does nothing without a wishlist or with id 0. The sort option is the one passed in,
     * otherwise the one the last response marked active, otherwise none.
     */
    internal fun getRemoteWishes(newSortingOption: LinkContainer? = null) {
        val wishlist = loginUserShopWishlist

        if (wishlist == null || wishlist.id == 0L) return
        val currentSortingOption = newSortingOption
                ?: getDisplayState().linkContainers.firstOrNull { it.isActive == true }

        getDisplayState().isBusy = true

        callRequest(
            {
                // Requests the page at currentPage. The response replaces the sorting options and
                // sets the active sort name from them.
                val wishlistResponse = wishlistRepository.fetchSharedWishlistPage(wishlist.id.toString(),
                                                                                  currentPage,
                                                                                  currentSortingOption)

                getDisplayState().apply {
                    linkContainers.clear()
                    linkContainers.addAll(wishlistResponse.body()?.productList?.links?.sortingOptions
                                          ?: emptyList())
                    activeSortName = linkContainers.firstOrNull { it.isActive == true }?.name
                            ?: ""
                    isBusy = false
                    isSyncing = false
                    // More pages remain while the server's current page is below its total: page 2
                    // of 3 gives true, and a missing body gives 0 < 0, which is false.
                    hasMorePages =
                        (wishlistResponse.body()?.productList?.currentPage ?: 0) < (wishlistResponse.body()?.productList?.totalPages
                                                                                        ?: 0)
                    isPageLoading = false
                }

                // Position of each product in the server's sort order
                val requestProductIds =
                    wishlistResponse.body()?.productList?.products?.map { it.productId }.orEmpty()
                // Maps each product id to its position in the server's order, for example products
                // 30, 10, 20 give {30:0, 10:1, 20:2}. If an id appears twice, its last position is
                // kept.
                val productIdIndexMap = requestProductIds.withIndex().associateBy({ it.value },
                                                                                  { it.index })
                // Keeps only wishes whose product is on this page and sorts them into the server's
                // product order, so the wish for 30 comes first in the example above.
                val wishes: List<ShopWish> =
                    wishlistResponse.body()?.wishlist?.wishes?.filter { wish ->
                        productIdIndexMap.containsKey(wish.product?.productId)
                    }.orEmpty().sortedWith(compareBy { productIdIndexMap[it.product?.productId] })

                if (wishes.isNotEmpty()) {
                    remoteWishes.addAll(wishes)
                    // displayObjects.size + 1 is read before appending, so it is the 1-based list
                    // position of the first wish on this page.
                    loggingManager.logWishlistItems(
                                    wishes,
                                    displayObjects.size + 1,
                                    wishlist.name ?: "")
                    // Rows start with the wish's own product and isProductLoaded false.
                    // getProductByIds then fills each one through assignRemoteProduct.
                    val newDisplayObjects = wishes.map { shopWish ->
                        WishesDisplayObject(wishesId = shopWish.id,
                                            product = shopWish.product,
                                            isProductLoaded = false)
                    }
                    appendDisplayObjects(newDisplayObjects)

                    val pageProductIds = productIdIndexMap.keys.toList()
                    getProductByIds(pageProductIds)

                    // The page advances only when this page yielded wishes, so an empty page is
                    // requested again on the next call.
                    currentPage += 1
                }
            }, {
                getDisplayState().isBusy = false
                getDisplayState().isSyncing = false
            },
            onFinished = {
                getDisplayState().isBusy = false
            })
    }

    /**
     * Null entries in the response are skipped. Each product updates the first row holding its id,
     * and products with no row are ignored.
     */
    private fun assignRemoteProduct(fetchedProducts: List<Product?>) {
        for (product in fetchedProducts) {
            if (product == null) {
                continue
            }
            updateDisplayObject(product.productId,
                                WishesViewModelUpdateItemAction.AssignRemoteProduct(product,
                                                                                    isLoggedIn()))
        }
    }

    internal fun deleteItem(item: WishesDisplayObject?) {
        // With no item given, selectedProductId serves as the target product id. Zero means nothing
        // to delete.
        val targetProductId = item?.product?.productId ?: getDisplayState().selectedProductId

        targetProductId.takeIf { it > 0L }?.let {
            if (isLoggedIn()) {
                val displayObject = displayObjects.firstOrNull {
                    it.product?.productId == targetProductId
                }

                // The logged price divides the amount by 100, so an amountOrZero of 12500 is
                // logged as 125.0.
                displayObject?.product?.let { product ->
                    loggingManager.logRemoveItemWishlist(
                                          loginUserShopWishlist?.name ?: "",
                                          product.priceInUsd.amountOrZero / 100.0,
                                          product.productId.toString())
                }

                // The repository delete runs on the IO dispatcher without being awaited, so the
                // row is removed from the screen before the server or database call finishes.
                viewModelScope.launch(Dispatchers.IO) {
                    wishlistRepository.deleteWishesForLoginUser(targetProductId, null)
                }
            } else {
                viewModelScope.launch(Dispatchers.IO) {
                    wishlistRepository.deleteMultiWishForGuest(listOf(targetProductId))
                }
            }
            removeDisplayObjectsById(listOf(targetProductId))

            // selectedProductId is cleared only when it pointed at the product just deleted.
            if (getDisplayState().selectedProductId == targetProductId) {
                getDisplayState().selectedProductId = 0
            }
            // Any delete also ends edit mode and asks for a toolbar update.
            getDisplayState().isRemoving = false
            emitAction(WishesAction.OnFragmentUpdateToolBar)
        }
    }

    /**
     * Removes every row whose product id is in the list. Rows with no product are never removed,
     * because their null id matches no Long in the list.
     */
    internal fun removeDisplayObjectsById(productIdList: List<Long>) {
        displayObjects.removeIf { productIdList.contains(it.product?.productId) }
    }

    /**
     * Logged-in users remove sold-out items on the server. The busy flag is cleared whatever the
     * result, and the list is reloaded only on Success.
     */
    internal fun removeSoldOutItem() {
        if (isLoggedIn()) {
            val wishlist = loginUserShopWishlist ?: return
            getDisplayState().isBusy = true

            viewModelScope.launch(Dispatchers.IO) {
                val result: RemoveWishlistResult = wishlistRepository.removeAllSoldOutWishesForLoginUser(wishlist)

                getDisplayState().isBusy = false

                if (result is RemoveWishlistResult.Success) {
                    refreshWishes()
                }
            }

        } else {
            // A guest with no sold-out rows gets an immediate return, so the busy state is never
            // set.
            val soldOutItems = displayObjects.filter { it.product?.isSoldOut == true }
            if (soldOutItems.isEmpty()) return
            getDisplayState().isBusy = true
            // Removes the sold-out products from the local table and the display, then ends the
            // busy state.
            removeSoldOutItem(soldOutItems)
        }
    }

    /**
     * Clears all rows and hides the load-more state until the reload decides whether more pages
     * exist.
     */
    internal fun refreshWishes() {
        getDisplayState().isSyncing = true
        getDisplayState().hasMorePages = false

        displayObjects.clear()

        // reloadsFromRemote is set only in init for logged-in users, so it chooses remote or local
        // reload. The page resets to 1 because the list was just cleared.
        if (getDisplayState().reloadsFromRemote) {
            currentPage = 1
            getRemoteWishes()
        } else {
            retrieveGuestEntryFromDb()
        }
    }

    /**
     * Reads every guest entry on the IO dispatcher and puts the cursor at the first entry. With no
     * entries, syncing simply stops and the list stays empty.
     */
    private fun retrieveGuestEntryFromDb() {
        viewModelScope.launch(Dispatchers.IO) {
            getDisplayState().isBusy = true
            localEntries = wishlistRepository.getLocalWishlistEntries()
            getDisplayState().isBusy = false
            if (localEntries.isNotEmpty()) {
                cursorProductId =
                    localEntries.first().productId
                loadPageFromCursor()
            } else {
                getDisplayState().isSyncing = false
            }
        }
    }

    // Loads the next page of local entries, starting at the cursor entry
    internal fun loadPageFromCursor() {
        // A page that is still loading makes this call a no-op apart from clearing the syncing
        // flag.
        if (loadingMore) {
            getDisplayState().isSyncing = false
            return
        }

        loadingMore = true

        // The cursor is found by product id. With 23 entries and the cursor at index 20, endIndex
        // is min(30, 23) = 23, so 3 ids are requested.
        val startIndex = localEntries.indexOfFirst { it.productId == cursorProductId }

        if (startIndex != -1) {
            val endIndex = minOf(startIndex + DEFAULT_PAGE_SIZE, localEntries.size)
            val pageItemIds = localEntries.subList(startIndex, endIndex).map { it.productId }
            getProductByIds(pageItemIds)
        } else {
            // If the cursor id is not in localEntries, paging ends and every loading flag is
            // cleared.
            loadingMore = false
            getDisplayState().apply {
                isSyncing = false
                hasMorePages = false
                isBusy = false
            }
        }
    }

    /**
     * Builds rows for a guest page. Products come back in the order of the requested ids, and any
     * id the server did not return is left out.
     */
    private fun assignLocalProduct(
        productIdList: List<Long>,
        products: List<Product>,
    ) {
        // Sorts by each product's position in the requested id list; a product whose id was not
        // requested gets index -1 and sorts first.
        val newDisplayObjects =
            products.sortedBy { productIdList.indexOf(it.productId) }.map { product ->
                val selectedVariant = ProductSpecSelection(product.getDefaultVariant())
                val newAddtoBagButtonState = product.getAddToBagButtonState(
                                                                    AddToBagButtonState.ButtonStateReady,
                                                                    isLoggedIn(),
                                                                    selectedVariant)
                WishesDisplayObject(product = product,
                                    isProductLoaded = true,
                                    selectedVariant = selectedVariant,
                                    addToBagButtonState = newAddtoBagButtonState)
            }

        isPageLoading = false
        appendDisplayObjects(newDisplayObjects)

        viewModelScope.launch {
            val currentEntries = localEntries
            // Uses the last requested id, not the last returned product, so a product missing from
            // the response does not stop the cursor from advancing.
            val lastFetchedId = productIdList.last()
            val lastFetchedIndex = currentEntries.indexOfFirst { it.productId == lastFetchedId }

            // When the last requested id is the final entry, paging ends. Otherwise the cursor
            // moves to the next entry: with entries 0 to 22 and a page ending at index 9, the
            // cursor becomes entry 10.
            if (lastFetchedIndex == currentEntries.lastIndex) {
                // All items fetched
                getDisplayState().hasMorePages = false
                return@launch
            } else {
                getDisplayState().hasMorePages = true
                cursorProductId = currentEntries[lastFetchedIndex + 1].productId
            }
        }
        getDisplayState().isSyncing = false
        loadingMore = false
    }

    /**
     * An empty id list clears the paging flags without a request; this also means
     * assignLocalProduct always receives a non-empty list.
     */
    private fun getProductByIds(productIdList: List<Long>) {
        if (productIdList.isEmpty()) {
            loadingMore = false
            getDisplayState().isSyncing = false
            return
        }

        callRequest({
                        val productResponse = hbxNewApiClient.fetchProductsByIds(productIdList)

                        val products =
                            if (productResponse.isSuccessful) productResponse.body() else null

                        // Logged-in users already have rows, so products are filled into them;
                        // guests get new rows appended. A failed response or empty body only
                        // clears the paging flags.
                        if (products != null) {
                            if (isLoggedIn()) {
                                assignRemoteProduct(products)
                            } else {
                                assignLocalProduct(productIdList, products.filterNotNull())
                            }

                        } else {
                            loadingMore = false
                            getDisplayState().isSyncing = false
                        }
                    }, {
                        loadingMore = false
                        getDisplayState().isSyncing = false
                    },
                    onFinished = { getDisplayState().isBusy = false })
    }

    /**
     * Login is checked on each call from the presence of a JWT, not cached.
     */
    internal fun isLoggedIn() = userConfigHelper.hasJwt()

    /**
     * Shows the added-to-bag banner for the chosen variant and clears it after 5000 ms.
     */
    private fun displayAddedToBagView(
        product: Product,
        productSpecSelection: ProductSpecSelection,
    ) {
        getDisplayState().addedToBagObject = product.toAddedToBagDisplayObject(
                productSpecSelection)
        viewModelScope.launch {
            delay(5000)
            getDisplayState().addedToBagObject = null
        }
    }
}
