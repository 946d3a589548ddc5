/*
 * Drives a wishlist screen: signed-in users get paged wishlists from the API, and signed-out users
 * get one local "Saved Items" list built from product ids in the local store. refresh() clears the
 * list state, then loadWishlistPage picks the remote or local path; both end in loadProductsByIds,
 * which fetches products to fill in thumbnails or build the placeholder list. Moves run in two
 * steps: moveWishToList adds the product to the target list, then removeWish deletes the original
 * wish. Boolean "InProgress"/"Loading" fields stop duplicate requests and are cleared when each
 * request finishes, while results reach the UI through LiveData fields and Compose state in
 * UiState.
 */
package com.tallatia.hbstore.databinding.viewmodel

import android.util.Log
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.wishlist.WishListMode
import com.quarelix.android.hbx.wishlist.WishlistLocalStore
import com.quarelix.android.hbx.wishlist.WishlistRemoteStore
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.quarelix.android.hbx.wishlist.models.RemoteWishlistEntry
import com.tallatia.hbstore.databinding.model.MoveWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

/**
 * Request helpers (launchHttp, postError, message, inFlight, isUserLoggedIn) come from
 * HttpViewModel. Apart from apiClient, every dependency is nullable, and calls through them are
 * skipped when they are null.
 */
class WishlistMainViewModel(
    private val apiClient: HBXNewApiClient,
    private val userConfig: UserConfigHelper?,
    private val localStore: WishlistLocalStore?,
    private val remoteStore: WishlistRemoteStore?,
    private val crashlytics: FirebaseCrashlyticsHelper?
) : HttpViewModel() {

    /**
     * Compose-observable screen flags. page starts at 1, and refresh() resets it to 1 before
     * loading. selectModeLiveData is LiveData instead of Compose state, so it is read and flipped
     * through .value.
     */
    class UiState {
        var page by mutableIntStateOf(1)
        var initialLoad by mutableStateOf(true)
        var refreshing by mutableStateOf(false)
        val selectModeLiveData = MutableLiveData(false)

        // for compose
        var emptyVisible by mutableStateOf(false)
        var errorVisible by mutableStateOf(false)
        var loading by mutableStateOf(false)
        var loadingMore by mutableStateOf(false)
        /**
         * Plain mutableStateOf, not mutableIntStateOf like page and listSize; nothing shown here
         * writes it.
         */
        var itemCount by mutableStateOf(0)
        var refreshLoading by mutableStateOf(false)
        /**
         * Set by resetListData from a background coroutine to the number of local-store entries,
         * or 0 when there is no local store.
         */
        var listSize by mutableIntStateOf(0)
    }

    /**
     * Public and mutable, but nothing in this class reads it.
     */
    var mode: WishListMode = WishListMode.NORMAL

    // region bindings
    private val _uiState = mutableStateOf(UiState())
    /**
     * _uiState is never replaced here, so every read of uiState returns the same UiState instance.
     */
    val uiState: UiState get() = _uiState.value
    // endregion

    private val _selectedIds = mutableStateListOf<Long>()

    /**
     * Exposes the selection as a read-only List view of the snapshot list, so Compose readers
     * still recompose on changes.
     */
    val selectedIds: List<Long>
        get() = _selectedIds


    /**
     * The list the screen renders. Every load path clears it and refills it from allWishlists or
     * from the placeholder.
     */
    private val _wishlistItems = mutableStateListOf<ShopWishlist>()

    val wishlistItems: List<ShopWishlist>
        get() = _wishlistItems

    /**
     * Backing list for allWishlists until the first resetListData. After that, allWishlists points
     * to a new list, and only loadEmptySavedItems still writes here.
     */
    private val _wishlists = mutableStateListOf<ShopWishlist>()

    // all wishlist returned from server
    var allWishlists: SnapshotStateList<ShopWishlist> = _wishlists

    /**
     * Written only by selectWishlist, which passes the item through unchanged, including null.
     */
    val selectedWishlist = MutableLiveData<ShopWishlist?>()
    val editWishlist = MutableLiveData<ShopWishlist>()

    val emptyState = MutableLiveData<Boolean>()
    /**
     * Guard for deleteWishlist: set before the request and cleared in launchHttp's trailing
     * lambda.
     */
    var deleteInProgress = false
    var productsLoading = false
    var wishlistsLoading = false
    val deleteSuccess = MutableLiveData<Boolean>()
    val nameRequired = MutableLiveData<Boolean>()
    val wishlistTapEvent = MutableLiveData<ShopWishlist?>()
    /**
     * Set outside this class. Holds the wish ids being moved and their source wishlistId.
     * onWishlistTap reads it to choose between opening a list and moving wishes into it, and
     * removeWish sets it back to null after a successful remove.
     */
    var pendingMove: MoveWish? = null
    var moveInProgress = false
    val moveSuccess = MutableLiveData<Boolean>()
    val moveFailure = MutableLiveData<Boolean>()
    val multiAddSuccess = MutableLiveData<Boolean>()

    // region Multi add/move related
    var currentProductId: Long? = -1L
    val wishlistCount = MutableLiveData<Int>()
    var removeInProgress = false
    // endregion

    companion object


    /**
     * Starts the add-wish call at once on a new IO CoroutineScope and returns the Deferred. This
     * scope is not viewModelScope, so ViewModel cancellation does not cancel it. On a successful
     * response with a body, the wish is also written to the remote store before the Deferred
     * completes with the raw response.
     */
    private suspend fun requestAddProductToWishlist(
        productId: Long,
        wishlistId: Long
    ): Deferred<Response<ShopWish>> {
        val scope = CoroutineScope(Dispatchers.IO)
        val body = WishlistRequest()
        body.productId = productId
        body.wishlistId = wishlistId
        return scope.async {
            val response = apiClient.addWish(body)
            if (response.isSuccessful) {
                val shopWish = response.body()
                shopWish?.let {
                    saveWishToDb(productId, wishlistId, shopWish)
                }
            }
            response
        }
    }

    /**
     * Any negative id skips the write. The insert runs on viewModelScope with IO and is not
     * awaited, so callers continue before it finishes. Both purchased and oos start false.
     */
    private fun saveWishToDb(productId: Long, wishlistId: Long, shopWish: ShopWish) {
        if (productId < 0 || wishlistId < 0) return
        viewModelScope.launch(Dispatchers.IO) {
            remoteStore?.insertEntry(
                RemoteWishlistEntry(
                    wishlistId = wishlistId,
                    wishId = shopWish.id,
                    productId = productId,
                    purchased = false,
                    oos = false
                )
            )
        }
    }

    /**
     * A null item is ignored. position is used only in the debug log.
     */
    fun onWishlistNameEditTap(wishlistItem: ShopWishlist? = null, position: Int? = 0) {
        val wishlist = wishlistItem ?: return
        Timber.tag("WishlistMainViewModel")
            .d("tapWishlistNameEditButton: id=${wishlist.id}; name=${wishlist.name}; position=$position")
        editWishlist.value = wishlist
    }

    /**
     * Builds a new unsaved wishlist named "Saved Items" with its default id. It serves as both the
     * signed-out list and the empty placeholder.
     */
    private fun createSavedItemsWishlist(): ShopWishlist {
        val savedItems = ShopWishlist()
        savedItems.name = "Saved Items"
        return savedItems
    }

    /**
     * Gives null for a null body or for an error body ErrorResponse can't parse, and "" when it
     * parses but has no errorMessage. Every caller turns null into "", so the UI sees "" in all
     * these cases.
     */
    private fun parseErrorMessage(body: ResponseBody?): String? {
        if (body == null) return null
        // error returned from api?
        return try {
            val errorResult = apiClient.errorConverter(ErrorResponse::class.java).convert(body)
            val message = errorResult?.errorMessage ?: ""
            message
        } catch (ignore: Exception) {
            // exception when failed to parse to ErrorResponse using apiClient.errorConverter
            null
        }
    }

    /**
     * Runs before each reload. After the reassignment, allWishlists no longer points to
     * _wishlists, so pages appended by loadWishlists start from an empty list.
     */
    private fun resetListData() {
        uiState.refreshing = false
        uiState.page = 1
        _wishlistItems.clear()
        allWishlists = mutableStateListOf()
        viewModelScope.launch(Dispatchers.IO) {
            uiState.listSize = localStore?.allEntries?.size ?: 0
        }
    }


    /**
     * Matches by id against the pending move's wishlistId. With no pending move, this is true only
     * if the item's id is null, and false otherwise.
     */
    private fun isMoveWishTarget(wishListItem: ShopWishlist?): Boolean {
        return wishListItem != null && wishListItem.id == pendingMove?.wishlistId
    }


    /**
     * Chooses the data source from sign-in state. refreshLoading is set here and cleared at the
     * end of the loader that runs.
     */
    private fun loadWishlistPage(pageNum: Int) {
        uiState.refreshLoading = true
        if (isSignedIn()) {
            loadWishlists(pageNum)
        } else {
            loadLocalWishes()
        }
    }

    /**
     * Runs on Main because it writes Compose lists and LiveData. It puts a fresh "Saved Items"
     * placeholder into both _wishlistItems and _wishlists and sets wishlistCount to 0.
     */
    private fun loadEmptySavedItems() {
        viewModelScope.launch(Dispatchers.Main) {
            _wishlistItems.clear()
            _wishlistItems.add(createSavedItemsWishlist())
            _wishlists.clear()
            _wishlists.add(createSavedItemsWishlist())
            wishlistCount.value = 0
        }
    }

    /**
     * uiState.loading works as a guard against re-entry. It is cleared either by this method's
     * empty branch or by the trailing lambda of loadProductsByIds.
     */
    private fun loadLocalWishes() {
        Timber.d("loadLocalWishes")
        if (uiState.loading) return
        uiState.loading = true
        viewModelScope.launch(Dispatchers.IO) {
            val localStore = localStore ?: return@launch
            // Reads the local entries on IO. Only their productIds are used.
            val productIdsList = localStore.allEntries
            Timber.d("loadLocalWishes: size=${productIdsList.size}")
            val productIds = productIdsList.map { it.productId }
            if (productIds.isNotEmpty()) {
                loadProductsByIds(productIds)
            } else {
                loadEmptySavedItems()
                // Loading flags are reset here because no request is made on the empty path, so no
                // launchHttp lambda would clear them.
                viewModelScope.launch(Dispatchers.Main) {
                    emptyState.value = true
                    inFlight.value = false
                    uiState.loadingMore = false
                    uiState.refreshLoading = false
                    uiState.loading = false
                }
            }
        }
    }

    /**
     * Runs in two modes. With loadWishlistThumb false (the signed-out path), products become one
     * placeholder list. With true (called from loadWishlists), products only supply thumbnails for
     * lists already loaded. Both early returns clear refreshLoading, because no request will clear
     * it.
     */
    private fun loadProductsByIds(productIds: List<Long>?, loadWishlistThumb: Boolean? = false) {
        if (productIds.isNullOrEmpty()) {
            uiState.refreshLoading = false
            return
        }
        if (productsLoading) {
            uiState.refreshLoading = false
            return
        }
        productsLoading = true
        // When signed out, only the first id is sent: ids [5, 9] produce a request for [5].
        launchHttp(onBackground = {
            val body = if (isSignedIn()) productIds else listOf(productIds[0])
            val resp = apiClient.getProductsByIds(body)
            Timber.tag("WishlistMainViewModel").d("loadProductsByIds: response.isSuccessful = ${if (resp.isSuccessful) "yes" else "no"}")
            if (resp.isSuccessful) {
                val products = resp.body()
                products?.let {
                    if (loadWishlistThumb == false) {
                        // Each non-null product becomes its own "Saved Items" list with one wish
                        // whose thumbnail is the product's first image (medium link). Null
                        // products map to null entries.
                        val productWishlist = products.map { p ->
                            p?.let {
                                createSavedItemsWishlist().also { wishlist ->
                                    val wish = ShopWish()
                                    wish.product = p
                                    wishlist.wishes = listOf(wish)
                                    wishlist.wishlistThumb = p.images.getOrNull(0)?.links?.medium?.href
                                }
                            }
                        }.toList()
                        // Only element 0 is shown, so [P5, P9] displays one "Saved Items" entry
                        // built from P5.
                        if (productWishlist.isEmpty()) {
                            _wishlistItems.clear()
                        } else {
                            _wishlistItems.clear()
                            // just pick first
                            _wishlistItems.add(productWishlist[0]!!)
                        }
                    } else {
                        // thumbs are set on the items in place; the list itself is kept
                        allWishlists = allWishlists.apply {
                            // map's returned list is thrown away. The lambda works only through
                            // its side effect of setting wishlistThumb on each element.
                            map {
                                // wishlistThumb obtained from products
                                val match = products.firstOrNull { product -> product?.productId == it.wishes?.firstOrNull()?.productId }
                                // A list with no matching product, or whose match has no first
                                // image, gets a null thumbnail, which overwrites any earlier
                                // value.
                                it.wishlistThumb = match?.images?.getOrNull(0)?.links?.medium?.href
                                it
                            }
                        }
                        _wishlistItems.clear()
                        _wishlistItems.addAll(allWishlists.toList())
                    }
                } ?: run {
                    // In thumbnail mode, a missing body or failed request is silent, and lists
                    // keep the thumbnails the loop already set.
                    if (loadWishlistThumb == false) {
                        crashlytics?.log(Log.DEBUG, "WishlistMainViewModel", "loadProductsByIds: no response")
                        message.value = ""
                        loadEmptySavedItems()
                    }
                }
            } else {
                if (loadWishlistThumb == false) {
                    crashlytics?.log(Log.DEBUG, "WishlistMainViewModel", "loadProductsByIds: api failed; code=${resp.code()}")
                    var errorMsg = parseErrorMessage(resp.errorBody())
                    message.value = errorMsg ?: ""
                    loadEmptySavedItems()
                }
            }
        }, onError = {
            if (loadWishlistThumb == false)
            postError(it)
        }) {
            // Clears every flag the callers set, including loadLocalWishes's loading and
            // productsLoading's own guard, so a later load can run.
            inFlight.value = false
            uiState.loadingMore = false
            productsLoading = false
            uiState.refreshLoading = false
            uiState.loading = false
        }
    }


    /**
     * callback gets true only when the response body is non-null. It is not invoked on failure or
     * exception. The first early return clears refreshLoading, since no request will clear it.
     */
    private fun loadWishlists(page: Int = 1, callback: ((Boolean) -> Unit)? = null) {
        if (wishlistsLoading) {
            uiState.refreshLoading = false
            return
        }
        wishlistsLoading = true
        // Written inside onBackground and read in the trailing lambda. It stays false unless page
        // 1 comes back with no items.
        var isEmptyList = false
        launchHttp(onBackground = {
            val resp = apiClient.getWishlists(page)
            Timber.tag("WishlistMainViewModel").d("loadWishlists: response.isSuccessful = ${if (resp.isSuccessful) "yes" else "no"}")
            if (resp.isSuccessful) {
                val response = resp.body()
                if (response != null) {
                    val arrWishlist = response.items ?: arrayListOf()
                    Timber.d("arrWishlist = $arrWishlist")
                    // Appends this page to what allWishlists already holds. Repeating a page
                    // without resetListData duplicates its items.
                    allWishlists.addAll(arrWishlist)
                    // the filtered result is not used; the list itself is kept
                    allWishlists = allWishlists.apply {
                        filterIndexed { _, item -> !isMoveWishTarget(item) }
                    }

                    // this will call api to get products using ids from wishes list of each arrWishlist item in arrWishlist
                    val productIds = allWishlists.mapNotNull { wishlist ->
                        wishlist.wishes?.firstOrNull()?.productId ?: wishlist.wishes?.firstOrNull()?.product?.productId
                    }.toList()
                    // Starts a second request for thumbnails. If productsLoading is already set,
                    // it returns at once and these lists keep their existing thumbnails.
                    loadProductsByIds(productIds, true)

                    isEmptyList = page == 1 && allWishlists.isEmpty()
                    _wishlistItems.clear()
                    _wishlistItems.addAll(allWishlists.toList())
                    // A single list also counts as empty. With one list, emptyState is true.
                    emptyState.value = (_wishlistItems.isEmpty() || _wishlistItems.size == 1)

                    callback?.invoke(true)
                } else {
                    crashlytics?.log(Log.DEBUG, "WishlistMainViewModel", "loadWishlists: no response")
                    message.value = ""
                }
            } else {
                crashlytics?.log(Log.DEBUG, "WishlistMainViewModel", "loadWishlists: api failed; code=${resp.code()}")
                var errorMsg = parseErrorMessage(resp.errorBody())
                message.value = errorMsg ?: ""
                // A failed request empties the displayed list but leaves allWishlists as it is.
                _wishlistItems.clear()
            }
        }, onError = {
            postError(it)
        }) {
            uiState.refreshLoading = false
            uiState.loadingMore = false
            // initialLoad stays true only after an empty first page. Any non-empty result or
            // failure sets it to false.
            uiState.initialLoad = isEmptyList
            wishlistsLoading = false
        }
    }

    /**
     * First step of a move. Only the target's id and the first wish's product are sent. The
     * product id falls back to 0 when the first wish has no product. Each early return reports
     * moveFailure with the value false.
     */
    private fun moveWishToList(listItem: ShopWishlist, wishes: ArrayList<ShopWish>) {
        if (moveInProgress) return
        val wishIds = pendingMove?.selectedWishItemIds
        if (wishIds.isNullOrEmpty()) {
            moveFailure.value = false
            return
        }
        val wishlistId = listItem.id
        val productId: Long = wishes[0].product?.productId ?: 0
        if (wishlistId < 0 || productId < 0) {
            moveFailure.value = false
            return
        }
        Timber.tag("WishlistMainViewModel")
            .d("moveWishButton: wishIds=$wishIds; wishlistId=$wishlistId; productId=$productId")
        moveInProgress = true
        // The trailing lambda is empty, so moveInProgress is cleared only in the failure branches
        // here or in removeWish.
        launchHttp(onBackground = {
            val addBody = WishlistRequest()
            addBody.productId = productId
            addBody.wishlistId = wishlistId
            val addRequest = apiClient.addWish(addBody)
            Timber.tag("WishlistMainViewModel").d("moveWishButton: response.isSuccessful = ${if (addRequest.isSuccessful) "yes" else "no"}")
            if (addRequest.isSuccessful) {
                val shopWish = addRequest.body()
                if (shopWish != null) {
                    // The add result is written locally here, and removeWish writes the same entry
                    // again on success.
                    saveWishToDb(productId, wishlistId, shopWish)
                } else {
                    message.value = ""
                    moveInProgress = false
                    return@launchHttp
                }
                removeWish(listItem, productId, shopWish)
            } else {
                moveInProgress = false
                Timber.tag("WishlistMainViewModel")
                    .e("moveWishButton: api failed; code=${addRequest.code()}, errorMsg=${addRequest.message()}")
                var errorMsg = parseErrorMessage(addRequest.errorBody())
                message.value = errorMsg ?: ""
            }
        }, onError = {
            moveInProgress = false
            postError(it)
        }) {
        }
    }


    /**
     * view and position are unused, and the item is forwarded unchanged.
     */
    fun selectWishlist(view: View?, wishlistItem: ShopWishlist? = null, position: Int? = 0) {
        selectedWishlist.value = wishlistItem
    }

    /**
     * Second step of a move: deletes only the first selected wish id, so a move of ids [11, 12]
     * removes 11 alone. listItem is the target list, and its id is checked only for being
     * negative.
     */
    private fun removeWish(listItem: ShopWishlist, productId: Long, wish: ShopWish) {
        val wishIds = pendingMove?.selectedWishItemIds
        if (wishIds.isNullOrEmpty()) {
            moveFailure.value = false
            moveInProgress = false
            return
        }
        val wishlistId = listItem.id
        if (wishlistId < 0) {
            moveFailure.value = false
            moveInProgress = false
            return
        }
        Timber.tag("WishlistMainViewModel")
            .d("removeWish: wishIds=${wishIds}; wishlistId=$wishlistId")
        removeInProgress = true
        launchHttp(onBackground = {
            val removeBody = WishlistRequest()
            removeBody.wishId = wishIds[0]
            val removeRequest = apiClient.removeWish(removeBody)
            Timber.tag("WishesViewModel")
                .d("removeWish: response.isSuccessful = ${if (removeRequest.isSuccessful) "yes" else "no"}")
            if (removeRequest.isSuccessful) {
                // pendingMove is cleared before moveSuccess fires, so observers reacting to
                // success see no pending move.
                pendingMove = null
                moveSuccess.value = true
                saveWishToDb(productId, wishlistId, wish)
            } else {
                Timber.tag("WishesViewModel")
                    .e("removeWish: api failed; code=${removeRequest.code()}, errorMsg=${removeRequest.message()}")
                var errorMsg = parseErrorMessage(removeRequest.errorBody())
                message.value = errorMsg ?: ""
            }
        }, onError = {
            postError(it)
        }) {
            // Clears both guards, ending the move that moveWishToList started.
            removeInProgress = false
            moveInProgress = false
        }
    }

    /**
     * Toggles membership by id, so the same list can't be selected twice.
     */
    fun toggleSelectedId(wishlistItem: ShopWishlist) {
        if (_selectedIds.contains(wishlistItem.id))
            _selectedIds.remove(wishlistItem.id)
        else
            _selectedIds.add(wishlistItem.id)
    }

    /**
     * When signed out, any tap maps to the placeholder list. When signed in, a null item is
     * ignored.
     */
    fun onWishlistTap(wishListItem: ShopWishlist? = null, position: Int? = 0) {
        val wishlist = if (!isSignedIn()) {
            createSavedItemsWishlist()
        } else {
            wishListItem ?: return
        }
        Timber.tag("WishlistMainViewModel")
            .d("tapped on wishlist: id=${wishlist.id}; name=${wishlist.name}; position=$position")

        if (canTapWishlist(wishlist)) {
            val pendingMove = pendingMove
            // Either case opens the list. isMoveWishTarget checks the tapped item, not the
            // placeholder, so a tap on the move's own source or target list opens it without
            // moving.
            if (pendingMove == null || isMoveWishTarget(wishListItem)) {
                wishlistTapEvent.value = wishlist
                // Resetting to null right after the event keeps it from being replayed to
                // observers that attach later.
                wishlistTapEvent.value = null // required to use with LiveData
                return
            }
            moveWishToList(wishlist, pendingMove.selectedWishItems)
        } else {
            // Flags lists that fail canTapWishlist.
            nameRequired.value = true
        }
    }

    fun isSignedIn(): Boolean =
        isUserLoggedIn(userConfig)

    fun reload() {
        refresh()
    }

    fun refresh() {
        resetListData()
        loadWishlistPage(uiState.page)
    }

    fun clearEmptyState() {
        emptyState.value = false
    }

    /**
     * When signed in, a list must have a non-empty name and a non-negative id; a null id counts as
     * -1. For example, a list with id 7 and an empty name is rejected.
     */
    fun canTapWishlist(wishListItem: ShopWishlist?): Boolean {
        return if (isSignedIn()) {
            (!wishListItem?.name.isNullOrEmpty() && (wishListItem?.id ?: -1L) >= 0)
        } else {
            true // local wishlist always requires no name
        }
    }

    /**
     * Adds currentProductId to every selected list in parallel. With 3 selected lists, a failed
     * second response gives false, and true is posted only when all 3 succeed.
     */
    fun onMultiAddDone() {
        Timber.d(
            "multiAddDoneClick: productId=${currentProductId}, _bookmarkSelected: ${selectedIds.size}"
        )
        viewModelScope.launch {
            val productId = currentProductId ?: return@launch
            if (productId < 0) return@launch
            val deferredList = selectedIds.map { requestAddProductToWishlist(productId, it) }
            val results = deferredList.awaitAll()
            for (result in results) {
                if (!result.isSuccessful) {
                    multiAddSuccess.value = false
                    return@launch
                }
            }
            multiAddSuccess.value = true
        }
    }

    fun toggleSelectMode() {
        if (!isSignedIn()) return
        // null counts as off, so the first toggle turns select mode on.
        uiState.selectModeLiveData.value = uiState.selectModeLiveData.value != true
    }

    /**
     * Only enters select mode when signed in. Returns false in every case.
     */
    fun onWishlistLongPress(view: View? = null): Boolean {
        if (!isSignedIn()) return false
        uiState.selectModeLiveData.value = true
        return false
    }

    /**
     * Marks the request in flight before refresh(), so the loading indicators show during the
     * reset.
     */
    fun startLoading() {
        inFlight.value = true
        uiState.loadingMore = true
        refresh()
    }

    /**
     * A null list or a negative id clears emptyVisible and sends no request.
     */
    fun deleteWishlist(wishlistItem: ShopWishlist?) {
        if (deleteInProgress) return
        val wishlist = wishlistItem ?: run {
            uiState.emptyVisible = false
            return
        }
        val wishlistId = wishlist.id
        if (wishlistId < 0) {
            uiState.emptyVisible = false
            return
        }

        Timber.tag("WishlistMainViewModel")
            .d("tapDeleteButton: id=${wishlist.id}; name=${wishlist.name}")
        deleteInProgress = true
        launchHttp(onBackground = {
            val resp = apiClient.deleteWishlist(wishlist)
            Timber.tag("WishlistMainViewModel").d("response.isSuccessful = ${if (resp.isSuccessful) "yes" else "no"}")
            if (resp.isSuccessful) {
                // Removes the list from allWishlists only. _wishlistItems keeps it until the next
                // load.
                allWishlists.remove(wishlist)
                deleteSuccess.value = true
            } else {
                Timber.tag("WishlistMainViewModel")
                    .e("tapDeleteButton: api failed; code=${resp.code()}, errorMsg=${resp.message()}")
                var errorMsg = parseErrorMessage(resp.errorBody())
                message.value = errorMsg ?: ""
            }
        }, onError = {
            postError(it)
        }) {
            deleteInProgress = false
        }
    }
}
