/*
 * Keeps wishlist state for guests and logged-in users. Guest wishes live in a local Room database,
 * server wishes are mirrored into a second Room database, and the server's wishlists are published
 * through a state flow. Network calls go through the injected API client, and many database writes
 * are launched on the application scope without being awaited, so a method can return before its
 * local change lands. Mutating calls raise a refresh flag that isRefreshNeeded consumes once. On
 * login, guest deletions are replayed and guest products are merged into the default remote
 * wishlist; on logout the server mirror is cleared.
 */
package com.tallatia.hbstore.data.respoitory

import androidx.room.Room
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.wishlist.EditWishlistRequest
import com.quarelix.android.hbx.revamp.wishlist.WishRequest
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.wishlist.database.RemoteWishlistDatabase
import com.tallatia.hbstore.pages.wishlist.database.WishlistDatabase
import com.tallatia.hbstore.pages.wishlist.database.Migration1To2
import com.tallatia.hbstore.pages.wishlist.model.RemoteWishlistEntry
import com.tallatia.hbstore.pages.wishlist.model.WishlistEntry
import com.tallatia.hbstore.pages.wishlist.model.toRemoteWishlistEntry
import com.tallatia.hbstore.pages.wishlist.model.toWishlistEntry
import com.tallatia.hbstore.utils.buildErrorException
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.WishSharePagination
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import retrofit2.Response

/**
 * Takes the application both as the Room context and as the holder of the Kodein container that
 * supplies the API client and user config.
 */
class WishlistRepository internal constructor(
        context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein
    private val hbxNewApiClient by instance<HBXNewApiClient>()
    private val userConfigHelper by instance<UserConfigHelper>()
    /**
     * Guest-only store, opened with its own nested migration.
     */
    private val wishlistDatabase = Room.databaseBuilder(context, WishlistDatabase::class.java, "wishlist_db")
            .addMigrations(WishlistDatabase.Migration1To2)
            .build()
    /**
     * Mirror of server wishes keyed by wishlist, product and wish id, opened with the separately
     * imported migration.
     */
    private val remoteWishlistDatabase = Room.databaseBuilder(context, RemoteWishlistDatabase::class.java, "remote_wishlist_db")
            .addMigrations(Migration1To2)
            .build()
    /**
     * Raised when a login merge of guest wishes starts, and lowered by a failed merge,
     * clearMergedAlert or logout.
     */
    private val mergedAlertFlow = MutableStateFlow(false)
    val mergedAlertStateFlow = mergedAlertFlow.asStateFlow()
    private val wishlistsFlow = MutableStateFlow(emptyList<ShopWishlist>())
    val wishlistsStateFlow = wishlistsFlow.asStateFlow()
    /**
     * One-shot flag: set by requestRefresh and cleared by the first isRefreshNeeded call that sees
     * it.
     */
    private val needRefreshFlow = MutableStateFlow(false)
    /**
     * Held by fetchRemoteWishlist so that only one fetch writes the flow at a time.
     */
    private val syncMutex = Mutex()

    suspend fun fetchSharedWishlistPage(hash: String, page: Int, sortingOption: LinkContainer?): Response<WishSharePagination> =
        hbxNewApiClient.fetchWishlistByHash(hash, sortingOption, page)

    /**
     * Starts the request on the application scope and returns the Deferred at once, so
     * addWishForLoginUser can add one product to several wishlists concurrently. On a successful
     * response with a body, the new wish id is mirrored as uploaded. The response is returned
     * whether it succeeded or not.
     */
    private suspend fun addProduct(productId: Long,
                                   wishlistId: Long): Deferred<Response<ShopWish>> {
        val request = WishlistRequest()
        request.product = productId
        request.wishlistId = wishlistId
        return HbxMainApplication.instance.appScope.async {
            val response = hbxNewApiClient.addWishes(request)
            if (response.isSuccessful) {
                response.body()?.let {
                    updateWishlistEntryForLoginUser(RemoteWishlistEntry(
                            wishlistId = wishlistId,
                            wishId = it.id,
                            productId = productId,
                            isUploaded = true,
                            isDeleted = false
                    ))
                }
            }
            response
        }
    }

    suspend fun removeAllSoldOutWishesForLoginUser(wishesList: ShopWishlist): RemoveWishlistResult {
        val response = hbxNewApiClient.removeSoldOutWishes(wishesList.id)
        return if (response.isSuccessful) {
            RemoveWishlistResult.Success
        } else {
            // The message comes from the parsed error body. If parsing throws, the thrown
            // exception's message is used instead, so the hint may be empty.
            val errorHints = try {
                response.errorBody().buildErrorException(hbxNewApiClient, "").message.orEmpty()
            } catch (e: Exception) {
                e.message.orEmpty()
            }
            RemoveWishlistResult.Exception(errorHints)
        }
    }

    suspend fun createWishlist(wishlistRequest: WishlistRequest): ShopWishlist {
        val response = hbxNewApiClient.createWishlist(wishlistRequest)
        val body = response.body()
        // A successful response with no body is treated as a failure. When there is no error body
        // to parse, a bare Exception is thrown.
        if (!response.isSuccessful || body == null) {
            throw response.errorBody()?.let {
                it.buildErrorException(hbxNewApiClient, "Fail to create wishlist")
            } ?: Exception()
        } else {
            return body
        }
    }

    suspend fun editWishlistName(id: Long, request: EditWishlistRequest): ShopWishlist {
        val response = hbxNewApiClient.editWishlist(id, request)
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            throw response.errorBody()?.let {
                it.buildErrorException(hbxNewApiClient, "Fail to update wishlist name")
            } ?: Exception()
        } else {
            return body
        }
    }

    /**
     * The wish ids are read before the mirror rows are removed, because the lookup would find
     * nothing afterwards. The server removals run one after another and their responses are not
     * checked. A null wish id is sent as 0.
     */
    suspend fun deleteWishesForLoginUser(productId: Long, wishEntryList: List<RemoteWishlistEntry>?, needToRefreshWishes: Boolean? = false) {
        val wishes: List<RemoteWishlistEntry> = wishEntryList ?: getRemoteWishEntries(productId)
        remoteWishlistDatabase.getRemoteWishlistDao().setDeleted(productId, true)
        remoteWishlistDatabase.getRemoteWishlistDao().deleteByProductId(productId)
        wishes.forEach { hbxNewApiClient.removeProductFromWishlist(it.wishId ?: 0) }
        if (needToRefreshWishes == true) {
            requestRefresh()
        }
    }

    /**
     * Runs the DAO query on the calling thread.
     */
    fun getRemoteWishEntries(productId: Long): List<RemoteWishlistEntry> {
        return remoteWishlistDatabase.getRemoteWishlistDao().getEntriesByProductId(productId)
    }

    /**
     * The deletion is launched in the background, so the refresh flag may be raised before the
     * rows are gone.
     */
    fun deleteMultiWishForGuest(productIdList: List<Long>, needToRefreshWishes: Boolean? = false) {
        HbxMainApplication.instance.appScope.launch {
            wishlistDatabase.getWishlistDao().deleteByProductIds(productIdList)
        }
        if (needToRefreshWishes == true) {
            requestRefresh()
        }
    }

    suspend fun deleteWishesList(wishesList: ShopWishlist): RemoveWishlistResult {
        val response = hbxNewApiClient.deleteWishlist(wishesList)
        return if (response.isSuccessful) {
            // Mirror rows for the wishlist are removed only after the server confirms the delete,
            // and that removal is not awaited.
            HbxMainApplication.instance.appScope.launch {
                remoteWishlistDatabase.getRemoteWishlistDao().deleteByWishlistId(
                        wishesList.id
                )
            }
            RemoveWishlistResult.Success
        } else {
            val errorHints = try {
                response.errorBody().buildErrorException(hbxNewApiClient, "").message.orEmpty()
            } catch (e: Exception) {
                e.message.orEmpty()
            }
            RemoveWishlistResult.Exception(errorHints)
        }
    }


    fun clearMergedAlert() {
        mergedAlertFlow.value = false
    }


    fun getLocalWishlistEntries(): List<WishlistEntry> {
        return wishlistDatabase.getWishlistDao().getAll()
    }

    fun requestRefresh() {
        needRefreshFlow.value = true
    }

    /**
     * If a fetch already holds the mutex, the call returns at once without waiting for that
     * fetch's result. Only page 1 is requested. A failed response or a missing body publishes an
     * empty list.
     */
    suspend fun fetchRemoteWishlist() {
        if (syncMutex.isLocked) {
            return
        }
        syncMutex.withLock {
// parse remote wish list
            val wishlistPage = hbxNewApiClient.fetchMyWishlist(1)
            val resultList = wishlistPage.body()?.items.orEmpty()
            wishlistsFlow.value = resultList
            // Mirror inserts are launched separately, so the flow is updated before the mirror is.
            HbxMainApplication.instance.appScope.launch {
                resultList.forEach { wishlist ->
                    wishlist.wishes.orEmpty().forEach {
                        remoteWishlistDatabase.getRemoteWishlistDao().insert(
                                it.toRemoteWishlistEntry(
                                        wishlist.id
                                )
                        )
                    }
                }
            }
        }
    }


    fun isRefreshNeeded(): Boolean {
        // Returns true only to the first caller after a request. For example, requestRefresh twice
        // and then isRefreshNeeded twice yields true, then false.
        return needRefreshFlow.compareAndSet(expect = true, update = false)
    }

    /**
     * Inserts on the calling thread.
     */
    fun addWishLocally(product: Product) {
        wishlistDatabase.getWishlistDao().insert(product.toWishlistEntry())
        requestRefresh()
    }

    suspend fun addWishForLoginUser(
            productId: Long,
            wishlistIdList: List<Long>
    ): Boolean {
        // Returns false for a non-positive product id or an empty id list. Otherwise, for product
        // 5 and wishlists [1, 2], two requests run concurrently. The result is true once both
        // finish, whatever their HTTP status, because the awaited list is never empty here.
        if (productId <= 0 || wishlistIdList.isEmpty()) return false
        requestRefresh()
        val list = mutableListOf<Deferred<Response<ShopWish>>>()
        wishlistIdList.forEach {
            list.add(addProduct(productId, it))
        }
        return list.awaitAll().isNotEmpty()
    }

    /**
     * Login state decides which database answers. Only the presence of any entry for the product
     * is checked.
     */
    suspend fun hasWish(id: Long, isLogin: Boolean): Boolean {
        return if (isLogin) {
            remoteWishlistDatabase.getRemoteWishlistDao().getEntriesByProductId(id).isNotEmpty()
        } else {
            wishlistDatabase.getWishlistDao().getEntriesByProductId(id).isNotEmpty()
        }
    }

    /**
     * Clears only the server mirror; guest entries stay.
     */
    fun cleanUpWhenLogout() {
        HbxMainApplication.instance.appScope.launch {
            remoteWishlistDatabase.clearAllTables()
        }
        clearMergedAlert()
        wishlistsFlow.value = emptyList()
    }

    fun syncWishListOnLogin() {
        HbxMainApplication.instance.appScope.launch {
            // Guest deletions are replayed to the server first, using the wish ids stored locally
            // for each entry's product id.
            val deletedEntries = wishlistDatabase.getWishlistDao().getDeletedEntries()
            // Each deleted guest entry is matched to mirrored wish ids by product id, and those
            // wishes are removed on the server one by one.
            deletedEntries.forEach { entry ->
                getRemoteWishEntries(entry.productId).mapNotNull { it.wishId }.forEach {
                    hbxNewApiClient.removeProductFromWishlist(it)
                }
            }
            val oldProductIds = wishlistDatabase.getWishlistDao().getAll().map { it.productId }
            // Without a default wishlist url the sync stops here and the guest database is left as
            // it is.
            val defaultWishlistUrl = userConfigHelper.getDefaultWishlist() ?: return@launch
            // With no guest products there is nothing to merge, so the guest store is cleared and
            // the server lists are fetched.
            if (oldProductIds.isEmpty()) {
                wishlistDatabase.clearAllTables()
                fetchRemoteWishlist()
                return@launch
            }
            mergedAlertFlow.value = true
            // the default wishlist id is the last path segment of its url
            val defaultWishlistId = defaultWishlistUrl.substring(defaultWishlistUrl.lastIndexOf('/') + 1)
            // The merge reads the lists that this fetch publishes.
            fetchRemoteWishlist()
            // With no remote wishlist to merge into, the guest entries are dropped.
            if (wishlistsFlow.value.isEmpty()) {
                wishlistDatabase.clearAllTables()
                return@launch
            }
            // Falls back to the first wishlist when no id matches the default.
            val wishlist =
                wishlistsFlow.value.firstOrNull { it.id == defaultWishlistId.toLong() } ?: wishlistsFlow.value[0]
            // merge the guest wishes into the remote default wishlist
            val productIds = (oldProductIds + wishlist.wishes?.map { it.productId ?: 0 }.orEmpty()).toSet()
            val editWishlistRequest = EditWishlistRequest()
            editWishlistRequest.wishes = productIds.map {
                WishRequest().apply { product = it.toString() }
            }.toMutableList()
            // The union is sent to the default wishlist's url, with each product id as a string.
            val editResponse = hbxNewApiClient.editWishlistByUrl(defaultWishlistUrl, editWishlistRequest)
            // On failure the alert is lowered and the guest database is kept.
            if (!editResponse.isSuccessful) {
                clearMergedAlert()
                return@launch
            }
            // The guest store and the flow are emptied before refetching, so observers briefly see
            // no wishlists.
            wishlistDatabase.clearAllTables()
            wishlistsFlow.value = emptyList()
            fetchRemoteWishlist()
        }
    }

    /**
     * The insert is launched and not awaited.
     */
    fun updateWishlistEntryForLoginUser(wishlistEntry: RemoteWishlistEntry) {
        HbxMainApplication.instance.appScope.launch {
            remoteWishlistDatabase.getRemoteWishlistDao().insert(wishlistEntry)
        }
    }

}
