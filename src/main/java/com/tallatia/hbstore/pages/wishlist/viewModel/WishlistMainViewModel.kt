/*
 * Drives the wishlist screen by mirroring the repository's wishlist and merged-alert state flows
 * into Compose state and LiveData, fetching product details so each wishlist can show a thumbnail,
 * and running the delete, move and multi-add actions against the API client. Signed-in users get
 * their lists from the repository's flow after onPullToRefresh asks for a remote fetch, while
 * guests get one default Saved Items list built from locally stored product ids. Two lists are
 * kept: wishlists holds the accepted data and _displayedWishlists is the copy the screen renders,
 * refilled from it after each change. Boolean guard fields stop a second load, move or delete from
 * starting while one is running.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.tallatia.hbstore.data.respoitory.WishlistRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logRemoveWishlist
import com.tallatia.hbstore.pages.wishlist.model.MoveWish
import com.tallatia.hbstore.pages.wishlist.model.RemoteWishlistEntry
import com.tallatia.hbstore.pages.wishlist.model.WishListMode
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.kodein.di.generic.instance
import retrofit2.Converter
import timber.log.Timber

class WishlistMainViewModel(
    private val hbxNewApiClient: HBXNewApiClient,
    private val loggingManager: LoggingManager,
    private val userConfigHelper: UserConfigHelper,
    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper,
    private val wishlistRepository: WishlistRepository
) : BaseViewModel() {

    companion object {
        /**
         * Builds the view model with its five dependencies looked up from the Kodein container of
         * HbxMainApplication; the cast throws if the application is another class.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = this[APPLICATION_KEY] as HbxMainApplication
                val di = app.kodein
                val hbxNewApiClient: HBXNewApiClient by di.instance()
                val loggingManager: LoggingManager by di.instance()
                val userConfigHelper: UserConfigHelper by di.instance()
                val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by di.instance()
                val wishlistRepository: WishlistRepository by di.instance()
                WishlistMainViewModel(
                    hbxNewApiClient,
                    loggingManager,
                    userConfigHelper,
                    firebaseCrashlyticsHelper,
                    wishlistRepository
                )
            }
        }
    }

    /**
     * Set while wishes picked in one wishlist wait to be moved to another. Its wishlistId marks
     * the source list, which applyWishlists hides and onWishlistTapped will not accept as a
     * target, and it is cleared once the removal step of a move succeeds.
     */
    var pendingMove: MoveWish? = null

    /**
     * moveInProgress spans the whole move, from the add request until removeWishes finishes, while
     * removeInProgress covers only the removal request.
     */
    var moveInProgress: Boolean = false
    var removeInProgress = false
    var isDeleting = false
    /**
     * Set by loadProductsByIds for the length of one product request, so a second call returns
     * early.
     */
    var isLoadingProducts = false

    var mode: WishListMode = WishListMode.NORMAL

    /**
     * Compose state read by the screen. isEditMode alone is LiveData.
     */
    class UiState {
        /**
         * Reset to 1 by initListData before each reload.
         */
        var currentPage by mutableIntStateOf(1)

        var isWishlistsEmpty by mutableStateOf(true)

        var isPullRefreshing by mutableStateOf(false)

        var isEditMode = MutableLiveData(false)

        var loading by mutableStateOf(false)

        var refreshIndicator by mutableStateOf(false)

        var columnCount by mutableStateOf(0)

        var actionInProgress by mutableStateOf(false)

        var showMergedAlert by mutableStateOf(false)

        /**
         * Wishlist awaiting deletion; set by requestRemoveWishlist and reset by
         * clearWishlistToRemove.
         */
        var wishlistToRemove by mutableStateOf<ShopWishlist?>(null)

        /**
         * Count of locally stored wishlist entries, filled in by initListData.
         */
        var itemCount by mutableIntStateOf(0)
    }

    fun clearWishlistToRemove() {
        uiState.wishlistToRemove = null
    }

    /**
     * A single UiState instance for the view model's lifetime; the screen observes its fields
     * rather than this reference.
     */
    val uiState by mutableStateOf(UiState())

    var refreshing = MutableLiveData<Boolean>()
    var errorMessage = MutableLiveData<String>()
    var exception = MutableLiveData<Throwable>()
    /**
     * Ids of the wishlists chosen for a multi-add; selectedIdsReadOnly is a read-only view of this
     * same snapshot list, so it changes along with it.
     */
    private val selectedIds = mutableStateListOf<Long>()
    val selectedIdsReadOnly: List<Long> = selectedIds

    /**
     * The list the screen renders. It is rebuilt from wishlists after each load or delete, except
     * on the guest path, where it holds at most one default list.
     */
    private val _displayedWishlists = mutableStateListOf<ShopWishlist>()
    val displayedWishlistsReadOnly: List<ShopWishlist> = _displayedWishlists

    var wishlists = mutableStateListOf<ShopWishlist>()
    var editingWishlist = MutableLiveData<ShopWishlist>()
    var emptyState = MutableLiveData<Boolean>()
    var nameRequiredEvent = MutableLiveData<Boolean>()
    var openWishlistEvent = MutableLiveData<ShopWishlist>()
    var multiAddResult = MutableLiveData<Boolean>()

    var moveButtonEnabled = MutableLiveData<Boolean>()
    var removeSuccess = MutableLiveData<Boolean>()

    /**
     * Product added by multiAddDoneClick; it is -1 until set, and a null value is sent as 0.
     */
    var targetProductId: Long? = -1L

    var itemCount = MutableLiveData<Int>()

    // Compares names and wish counts position by position; any failure counts as a change.
    private fun hasListChanged(incomingList: List<ShopWishlist>): Boolean {
        // The size check comes first so that incomingList[index] stays in range during the loop.
        if (incomingList.size != wishlists.size) return true
        // Returning true inside forEachIndexed exits hasListChanged itself, because the lambda is
        // inline. Only the stored name falls back to an empty string, so an incoming null name
        // always counts as a change. Example: two lists with equal names where the second now has
        // 3 wishes instead of 2 return true at index 1.
        return try {
            wishlists.forEachIndexed { index, list ->
                val otherList = incomingList[index]
                if ((list.name ?: "") != otherList.name) return true
                if (list.wishes?.size != otherList.wishes?.size) return true
            }

            false
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Builds a new list named Saved Items, used for guests and for the empty screen.
     */
    private fun createDefaultWishlist(): ShopWishlist {
        val wishList = ShopWishlist()
        wishList.name = "Saved Items"

        return wishList
    }

    /**
     * Turns an error body into its server message through the client's converter. A null body or a
     * failed conversion gives null, and a converted body without a message gives an empty string;
     * callers map both cases to an empty string for errorMessage.
     */
    private fun parseErrorMessage(errorBody: ResponseBody?): String? {
        if (errorBody == null) return null
        return try {
            val errorConverter: Converter<ResponseBody, ErrorResponse> =
                hbxNewApiClient.getResponseConverter(ErrorResponse::class.java)
            val error = errorConverter.convert(errorBody)
            error?.errorMessage ?: ""
        } catch (e: Exception) {
            null
        }
    }

    init {
        // Each emission ends any refresh indicator, then rebuilds the lists only when names or
        // wish counts differ, so repeated equal data does not refetch products. Because
        // initListData empties wishlists, the first non-empty emission after a refresh counts as a
        // change.
        wishlistRepository.wishlistsStateFlow
            .onEach {
                refreshing.value = false
                uiState.refreshIndicator = false
                if (hasListChanged(it)) {
                    wishlists.clear()
                    applyWishlists(it)
                }
            }
            .launchIn(viewModelScope)

        // Mirrors the repository's merged-alert flag; dismissMergedAlert clears it at the source.
        wishlistRepository.mergedAlertStateFlow.onEach {
            uiState.showMergedAlert = it
        }.launchIn(viewModelScope)
    }

    /**
     * Resets paging and empties both lists before a reload; the local entry count is read on the
     * IO dispatcher.
     */
    private fun initListData() {
        uiState.apply {
            isPullRefreshing = false
            currentPage = 1
        }

        _displayedWishlists.clear()
        wishlists.clear()

        viewModelScope.launch(Dispatchers.IO) {
            uiState.itemCount = wishlistRepository.getLocalWishlistEntries().size
        }
    }

    private fun isMoveSource(wishListItem: ShopWishlist?): Boolean {
        if (wishListItem == null) return false
        val id = wishListItem.id

        // Matches by id against the pending move's source list; false when no move is pending.
        return pendingMove != null && id == pendingMove!!.wishlistId
    }

    private fun loadEmptySavedItems() {
        // Shows one empty Saved Items list instead of a blank screen, on the main thread because
        // loadLocalWishes calls this from the IO dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
            _displayedWishlists.clear()
            _displayedWishlists.addAll(listOf(createDefaultWishlist()))
            itemCount.value = 0
        }
    }

    private fun loadLocalWishes() {
        Timber.d("loadLocalWishes")

        // uiState.loading guards against overlapping local loads; it is cleared by the last block
        // of loadProductsByIds or by the empty branch below.
        if (uiState.loading) {
            return
        }

        uiState.loading = true

        viewModelScope.launch(Dispatchers.IO) {
            val wishIds = wishlistRepository.getLocalWishlistEntries().map { it.productId }
            if (wishIds.isNotEmpty()) {
                // Called without a pending remote list, so loadProductsByIds takes its guest
                // branch and shows one default list.
                loadProductsByIds(wishIds)
            } else {
                loadEmptySavedItems()

                // With no local entries nothing goes through loadProductsByIds, so its busy flags
                // are cleared here instead.
                viewModelScope.launch(Dispatchers.Main) {
                    emptyState.value = true
                    refreshing.value = false
                    uiState.refreshIndicator = false
                    uiState.actionInProgress = false
                    uiState.loading = false
                }
            }
        }
    }

    /**
     * Fetches the products behind the given ids and attaches them to wishlists. With
     * pendingRemoteWishList (signed-in path) each list gets the medium image of its first wish's
     * product as thumbnail and all lists are shown; without it (guest path) each product becomes
     * its own Saved Items list. On a failed or empty response the remote lists are still shown
     * without thumbnails, while the guest path falls back to an empty Saved Items list.
     */
    private fun loadProductsByIds(productIds: List<Long>?, pendingRemoteWishList: List<ShopWishlist>? = null) {
        if (productIds.isNullOrEmpty()) {
            uiState.actionInProgress = false
            return
        }


        // A call made while a fetch is running is dropped, and its ids are not retried later.
        if (isLoadingProducts) {
            uiState.actionInProgress = false
            return
        }

        isLoadingProducts = true

        callRequest(
            {
                // Guests only resolve the first product.
                val ids = if (userConfigHelper.hasJwt()) productIds else listOf(productIds[0])
                val response = hbxNewApiClient.fetchProductsByIds(ids)
                if (response.isSuccessful) {
                    val items = response.body()
                    if (items != null) {
                        if (pendingRemoteWishList != null && pendingRemoteWishList.isNotEmpty()) {
                            // Matches only against each list's first wish, so a list whose first
                            // product is missing from the response keeps a null thumbnail.
                            pendingRemoteWishList.forEach { wishList ->
                                val item = items.firstOrNull { product -> product?.productId == wishList.wishes?.firstOrNull()?.productId }
                                wishList.wishlistThumb = item?.images?.firstOrNull()?.links?.medium?.href
                            }

                            wishlists.addAll(pendingRemoteWishList)
                            _displayedWishlists.clear()
                            _displayedWishlists.addAll(wishlists.toList())

                        } else {
                            // Example: products [A, B] give two lists holding A and B, and only
                            // the one holding A is displayed.
                            val defaultWishlists = items.mapIndexed { _, item ->
                                if (item != null) {
                                    createDefaultWishlist().also { list ->
                                        val wish = ShopWish()
                                        wish.product = item
                                        list.wishes = mutableListOf(wish)
                                        list.wishlistThumb = item.images?.firstOrNull()?.links?.medium?.href
                                    }
                                } else null
                            }

                            _displayedWishlists.clear()
                            if (defaultWishlists.isNotEmpty()) {
                                _displayedWishlists.addAll(listOf(defaultWishlists.first()!!))
                            }
                        }
                    } else {
                        if (pendingRemoteWishList != null && pendingRemoteWishList.isNotEmpty()) {
                            wishlists.addAll(pendingRemoteWishList)
                            _displayedWishlists.clear()
                            _displayedWishlists.addAll(wishlists.toList())
                        } else {
                            firebaseCrashlyticsHelper.log(Log.DEBUG, "WishlistMainViewModel", "loadProductsByIds: no response")
                            // Setting an empty message still notifies errorMessage observers.
                            errorMessage.value = ""

                            loadEmptySavedItems()
                        }
                    }
                } else {
                    if (pendingRemoteWishList != null && pendingRemoteWishList.isNotEmpty()) {
                        wishlists.addAll(pendingRemoteWishList)
                        _displayedWishlists.clear()
                        _displayedWishlists.addAll(wishlists.toList())
                    } else {
                        firebaseCrashlyticsHelper.log(
                            Log.DEBUG,
                            "WishlistMainViewModel",
                            "loadProductsByIds: api failed; code=${response.code()}"
                        )
                        errorMessage.value = parseErrorMessage(response.errorBody()) ?: ""

                        loadEmptySavedItems()
                    }
                }
            },
            { e ->
                if (pendingRemoteWishList != null && pendingRemoteWishList.isNotEmpty()) {
                    wishlists.addAll(pendingRemoteWishList)
                    _displayedWishlists.clear()
                    _displayedWishlists.addAll(wishlists.toList())
                } else {
                    exception.value = e
                }
            },
            {
                refreshing.value = false
                uiState.refreshIndicator = false
                isLoadingProducts = false
                uiState.actionInProgress = false
                uiState.loading = false
                // Emptiness is recomputed only on the signed-in path; one displayed list counts as
                // empty, the same rule applyWishlists and removeWishlist use.
                if (pendingRemoteWishList != null) {
                    uiState.isWishlistsEmpty = wishlists.isEmpty()
                    emptyState.value = _displayedWishlists.isEmpty()
                            || _displayedWishlists.size == 1
                }
            }
        )
    }

    /**
     * Turns a wishlist set from the repository into screen state. The move source is left out, and
     * the first wish of each list gives a product id, read from the wish or else from its product.
     * If no list yields an id the lists are accepted as they are; otherwise loadProductsByIds adds
     * them together with their thumbnails.
     */
    private fun applyWishlists(fullList: List<ShopWishlist>) {
        val filtered = fullList.filterNot { isMoveSource(it) }
        val productIds = filtered.mapNotNull { wishList ->
            wishList.wishes?.firstOrNull()?.productId ?: wishList.wishes?.firstOrNull()?.product?.productId
        }.toList()

        if (productIds.isEmpty()) {
            wishlists.addAll(filtered)
            uiState.actionInProgress = false
        } else {
            loadProductsByIds(productIds, filtered)
        }

        // These copy whatever wishlists holds when loadProductsByIds returns; its last block
        // recomputes the empty flags once the product request ends.
        uiState.isWishlistsEmpty = wishlists.isEmpty()
        _displayedWishlists.clear()
        _displayedWishlists.addAll(wishlists.toList())

        // A single list counts as empty, so the empty state shows when only one list exists, while
        // two lists give false.
        emptyState.value = _displayedWishlists.isEmpty()
                || _displayedWishlists.size == 1
    }

    /**
     * Only records the list in uiState; the deletion itself is done by removeWishlist, and a null
     * argument is ignored.
     */
    fun requestRemoveWishlist(wishlistItem: ShopWishlist?) {
        if (wishlistItem != null) {
            uiState.wishlistToRemove = wishlistItem
        }
    }

    fun onWishlistTapped(wishListItem: ShopWishlist? = null, position: Int? = 0) {
        // Guests always get a fresh Saved Items list, whatever was tapped.
        val targetWishlist = if (!userConfigHelper.hasJwt()) createDefaultWishlist() else wishListItem
        if (targetWishlist == null) return

        Timber.tag("WishlistMainViewModel").d(
            "tapped on wishlist: id=${targetWishlist.id}; name=${targetWishlist.name}; position=$position"
        )
        if (isNamedWishlist(targetWishlist)) {
            // During a pending move a tap on any list other than the source moves the selected
            // wishes into it; the source check uses the tapped item, not the guest substitute.
            if (pendingMove != null && !isMoveSource(wishListItem)) {
                moveWishButton(targetWishlist, pendingMove!!.selectedWishItems)
            } else {
                // Set and then reset to null, so the open event fires once and is not replayed to
                // a later observer.
                openWishlistEvent.value = targetWishlist
                openWishlistEvent.value = null
            }
        } else {
            // Signed-in lists without a name or with a negative id are not opened;
            // nameRequiredEvent is raised instead.
            nameRequiredEvent.value = true
        }
    }

    fun tapWishlistNameEditButton(wishlistItem: ShopWishlist? = null, position: Int? = 0) {
        if (wishlistItem == null) return

        Timber.tag("WishlistMainViewModel").d(
            "tapWishlistNameEditButton: id=${wishlistItem.id}; name=${wishlistItem.name}; position=$position"
        )
        editingWishlist.value = wishlistItem
    }

    /**
     * First step of a move: adds the first selected wish's product to the target list and, on
     * success, hands over to removeWishes to delete the original wish. The product id falls back
     * to 0 when the wish has no product, which passes the check below.
     */
    private fun moveWishButton(listItem: ShopWishlist, wishes: ArrayList<ShopWish>) {
        if (moveInProgress) return

        val wishIds = pendingMove?.selectedWishItemIds
        if (wishIds == null || wishIds.isEmpty()) {
            moveButtonEnabled.value = false
            return
        }

        val wishlistId = listItem.id
        val productId = wishes[0].product?.productId ?: 0L
        if (wishlistId < 0 || productId < 0) {
            moveButtonEnabled.value = false
            return
        }

        Timber.tag("WishlistMainViewModel").d(
            "moveWishButton: wishIds=$wishIds; wishlistId=$wishlistId; productId=$productId"
        )

        // Stays true through the removal step; only the failures here or the last block of
        // removeWishes clear it, which is why this call's last block is empty.
        moveInProgress = true

        // Adds the wish to the target wishlist first, then removes it from its source.
        callRequest({
            val wishRequest = WishlistRequest()
            wishRequest.product = productId
            wishRequest.wishlist = wishlistId

            val response = hbxNewApiClient.addWishes(wishRequest)
            Timber.tag("WishlistMainViewModel").d(
                "moveWishButton: response.isSuccessful = ${if (response.isSuccessful) "yes" else "no"}"
            )
            if (response.isSuccessful) {
                val targetWish = response.body()
                if (targetWish != null) {
                    // Records the new wish under the target list before the old one is removed, so
                    // the entry is written even if the removal then fails.
                    saveRemoteEntry(productId, wishlistId, targetWish)

                    removeWishes(listItem, productId, targetWish)
                } else {
                    errorMessage.value = ""

                    moveInProgress = false
                }
            } else {
                moveInProgress = false
                Timber.tag("WishlistMainViewModel").e(
                    "moveWishButton: api failed; code=${response.code()}, errorMsg=${response.message()}"
                )
                errorMessage.value = parseErrorMessage(response.errorBody()) ?: ""
            }
        }, { e ->
            moveInProgress = false
            exception.value = e
        }, { })
    }

    /**
     * Second step of a move: removes the original wish, identified by the first selected wish id,
     * so one wish is moved per call. listItem is the target list, used here only for its id in the
     * local entry.
     */
    private fun removeWishes(listItem: ShopWishlist, productId: Long, wish: ShopWish) {
        val wishIds = pendingMove?.selectedWishItemIds
        if (wishIds == null || wishIds.isEmpty()) {
            moveButtonEnabled.value = false
            moveInProgress = false
            return
        }

        val wishlistId = listItem.id
        if (wishlistId < 0) {
            moveButtonEnabled.value = false
            moveInProgress = false
            return
        }

        Timber.tag("WishlistMainViewModel").d(
            "removeWish: wishIds=$wishIds; wishlistId=$wishlistId"
        )

        removeInProgress = true

        callRequest({
            val wishRequest = WishlistRequest()
            wishRequest.id = wishIds[0]

            val response = hbxNewApiClient.removeWishes(wishRequest)
            if (response.isSuccessful) {
                // Clearing pendingMove ends move mode, so the source list is no longer hidden the
                // next time applyWishlists runs.
                pendingMove = null
                removeSuccess.value = true

                saveRemoteEntry(productId, wishlistId, wish)
            } else {
                errorMessage.value = parseErrorMessage(response.errorBody()) ?: ""
            }
        }, { e ->
            exception.value = e
        }, {
            removeInProgress = false
            moveInProgress = false
        })
    }

    /**
     * Writes an uploaded, not-deleted entry for the signed-in user; negative ids are skipped
     * without any error.
     */
    private fun saveRemoteEntry(productId: Long, wishlistId: Long, wish: ShopWish) {
        if (productId >= 0 && wishlistId >= 0) {
            wishlistRepository.updateWishlistEntryForLoginUser(
                RemoteWishlistEntry(
                    wishlistId = wishlistId,
                    wishId = wish.id,
                    productId = productId,
                    isUploaded = true,
                    isDeleted = false
                )
            )
        }
    }

    /**
     * Adds the list's id if absent and removes it if present.
     */
    fun toggleSelected(wishlistItem: ShopWishlist) {
        val id = wishlistItem.id
        if (selectedIds.contains(id)) selectedIds.remove(id) else selectedIds.add(id)
    }

    fun hideEmptyState() {
        emptyState.value = false
    }

    val isLoggedIn: Boolean
        get() = userConfigHelper.hasJwt()

    fun isNamedWishlist(wishListItem: ShopWishlist?): Boolean {
        return if (userConfigHelper.hasJwt()) {
            // A null item gets id -1 and fails the check; guests treat every list as named.
            !wishListItem?.name.isNullOrEmpty() && (wishListItem?.id ?: -1L) >= 0
        } else true
    }

    fun multiAddDoneClick() {
        viewModelScope.launch {
            // Adds the one product to every selected wishlist and publishes the repository's
            // result.
            val result = wishlistRepository.addWishForLoginUser(targetProductId ?: 0L, selectedIds)
            multiAddResult.value = result
        }
    }

    fun toggleEditMode() {
        if (!userConfigHelper.hasJwt()) return

        // A null edit-mode state is treated as off, so the first toggle turns edit mode on.
        uiState.isEditMode.value = !(uiState.isEditMode.value ?: false)
    }

    /**
     * Turns edit mode on for signed-in users; returns false in both branches.
     */
    fun enterEditMode(): Boolean {
        if (!userConfigHelper.hasJwt()) return false

        uiState.isEditMode.value = true
        return false
    }

    fun dismissMergedAlert() {
        wishlistRepository.clearMergedAlert()
    }

    /**
     * null and false both use the in-page progress flag instead of the pull indicator.
     */
    fun onPullToRefresh(showPullToRefresh: Boolean? = true) {
        if (showPullToRefresh == true) {
            refreshing.value = true
            uiState.refreshIndicator = true
        } else {
            uiState.actionInProgress = true
        }

        // Emptying the lists first makes the next repository emission differ from the stored list,
        // so it is applied even when the server data is unchanged.
        initListData()
        if (userConfigHelper.hasJwt()) {
            viewModelScope.launch {
                wishlistRepository.fetchRemoteWishlist()
                // The state flow does not emit a list equal to the one it holds, so the lists
                // cleared above are refilled from its current value when nothing came.
                if (wishlists.isEmpty()) applyWishlists(wishlistRepository.wishlistsStateFlow.value)
            }
        } else {
            // Guests load from locally stored entries only.
            loadLocalWishes()
        }
    }

    /**
     * Deletes a list on the server and drops it from both lists on success; negative ids and
     * overlapping deletes are ignored.
     */
    fun removeWishlist(wishlistItem: ShopWishlist) {
        if (isDeleting || wishlistItem.id < 0) return

        loggingManager.logRemoveWishlist(wishlistItem.name ?: "", wishlistItem.wishes?.size ?: 0)

        Timber.tag("WishlistMainViewModel").d(
            "tapDeleteButton: id=${wishlistItem.id}; name=${wishlistItem.name}"
        )

        uiState.actionInProgress = true

        isDeleting = true

        callRequest({
            val response = hbxNewApiClient.deleteWishlist(wishlistItem)
            Timber.tag("WishlistMainViewModel").d("response.isSuccessful = ${if (response.isSuccessful) "yes" else "no"}")
            if (response.isSuccessful) {
                // Removes the entry equal to the passed item from each list.
                wishlists.remove(wishlistItem)
                _displayedWishlists.remove(wishlistItem)
                emptyState.value = _displayedWishlists.isEmpty()
                        || _displayedWishlists.size == 1
            } else {
                Timber.tag("WishlistMainViewModel").e(
                    "tapDeleteButton: api failed; code=${response.code()}, errorMsg=${response.message()}"
                )
                errorMessage.value = parseErrorMessage(response.errorBody()) ?: ""
            }
        }, { e ->
            exception.value = e
        }, {
            // Cleared in the last block so another delete can start.
            isDeleting = false
            uiState.actionInProgress = false
        })
    }
}
