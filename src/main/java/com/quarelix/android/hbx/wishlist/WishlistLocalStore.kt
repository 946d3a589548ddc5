/*
 * Keeps the wishlist in a local Room database and pushes pending changes to the server wishlist.
 * Rows marked isRemoved wait for removal on the server, and rows whose isSynced is false wait to
 * be added. refresh emits false on the update subject, then starts a background pass that first
 * removes marked rows on the server and deletes them locally, then merges unsynced product ids
 * into a server wishlist and marks those rows synced. The volatile flags make isBusy true during a
 * pass, so a later refresh returns without starting a second one.
 */
package com.quarelix.android.hbx.wishlist

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.room.Room
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.wishlist.EditWishlistRequest
import com.quarelix.android.hbx.revamp.wishlist.WishRequest
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.wishlist.database.WishlistDatabase
import com.quarelix.android.hbx.wishlist.models.WishlistEntry
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class WishlistLocalStore(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.b()

    /**
     * These three helpers are resolved lazily from the kodein container on first use.
     */
    private val hbxNewApiClient: HBXNewApiClient by instance()
    private val userConfigHelper: UserConfigHelper by instance()
    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()

    /**
     * One Room database named wishlist_db, built on the application context with the migration
     * from WishlistDatabase.
     */
    val database = Room.databaseBuilder(
        context.applicationContext,
        WishlistDatabase::class.java, "wishlist_db"
    ).addMigrations(WishlistDatabase.migration()).build()
    /**
     * A PublishSubject replays nothing, so only observers subscribed before an emission receive
     * it.
     */
    private val updateSubject = PublishSubject.create<Boolean>()

    /**
     * Volatile because the IO coroutine writes these flags while isBusy may read them on other
     * threads.
     */
    @Volatile
    private var syncing = false

    @Volatile
    private var removing = false

    @Volatile
    private var adding = false

    @WorkerThread
    fun getAllEntries(): List<WishlistEntry> {
        return database.wishlistDao().getAllEntries()
    }

    @WorkerThread
    fun containsProduct(productId: Long): Boolean {
        val productList = database.wishlistDao().getByProductId(productId = productId)
        return productList.isNotEmpty()
    }

    @WorkerThread
    fun insertLocal(wishlistEntry: WishlistEntry) {
        // Rows stored through this method are not pending removal, so the next sync adds them
        // on the server.
        wishlistEntry.isRemoved = false
        database.wishlistDao().insert(wishlistEntry = wishlistEntry)
    }

    /**
     * Stores the row exactly as given; addWishes uses it to save rows after setting isSynced.
     */
    @WorkerThread
    fun insertEntry(wishlistEntry: WishlistEntry) {
        database.wishlistDao().insert(wishlistEntry = wishlistEntry)
    }

    @WorkerThread
    fun deleteEntry(wishlistEntry: WishlistEntry) {
        database.wishlistDao().delete(wishlistEntry = wishlistEntry)
    }

    /**
     * True if any row is pending removal or any row is unsynced, for example one unsynced row and
     * no removed rows gives true.
     */
    @WorkerThread
    fun hasPendingChanges(): Boolean {
        val removedEntries = database.wishlistDao().getRemovedEntries()
        val addedEntries = database.wishlistDao().getAllEntries().filter { !it.isSynced }
        val addedProductIds = addedEntries.map { it.productId }
        return if (removedEntries.isEmpty() && addedProductIds.isEmpty()) {
            false
        } else {
            true
        }
    }

    /**
     * The request sends the complete list: the new ids not already on the server, then every
     * current server id. For example, entries 1 and 2 with server wishes 2 and 3 give duplicates
     * [2], a new bag [1], then [1, 2, 3]. A server wish without a productId is sent as "0".
     */
    private suspend fun addWishes(wishlist: ShopWishlist, entries: List<WishlistEntry>) {
        Log.d("WishlistLocalStore", "addWishes; wishlist=$wishlist; entries=$entries")

        // Without a wishlist URL no request is made and the entries stay unsynced for the next
        // pass.
        val url = userConfigHelper.getWishlistUrl() ?: return
        try {
            val wishlistRequest = EditWishlistRequest()
            val productIdsToAddOrUpdate = entries.map { it.productId.toString() }.toMutableList()
            val currentProductIds = wishlist.wishes?.map { (it.productId ?: 0L).toString() }?.toMutableList() ?: mutableListOf()
            val duplicatedProductIds = productIdsToAddOrUpdate.filter { it in currentProductIds }

            val newProductIdsBag = productIdsToAddOrUpdate.filter { it !in duplicatedProductIds }.toMutableList()
            newProductIdsBag.addAll(currentProductIds)
            wishlistRequest.wishes = newProductIdsBag.map { WishRequest().apply {
                this.productId = it
            } }.toMutableList()

            val response = hbxNewApiClient.editWishlistWithUrl(url, wishlistRequest)
            if (response.isSuccessful) {
                Log.d("WishlistLocalStore", "hbxNewApiClient.editWishlistWithUrl isSuccessful ")
                // Every entry is marked synced, including those already on the server. If the
                // response is unsuccessful, the rows stay unsynced and are retried on the next
                // refresh.
                entries.forEach { it.isSynced = true }
                entries.forEach { insertEntry(it) }
                GenericUserAction.getInstance().onWishlistUpdated()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Fetches all server wishlists and picks the one whose id equals the text after the first '/'
     * of the URL, or the first wishlist when none matches. For example, "wishlists/42" gives
     * markerId "42".
     */
    suspend fun getWishlist(entries: List<WishlistEntry>) {
        val url = userConfigHelper.getWishlistUrl() ?: return
        // the wishlist id is the part of the URL after the '/'
        val markerId = url.substring(url.indexOf('/') + 1)
        try {
            val response = hbxNewApiClient.getWishlists()
            if (!response.isSuccessful) return
            val wishlists = response.body()?.items ?: return

            val wishlistWithId = wishlists.firstOrNull { it.id == markerId.toLong() }
            if (wishlistWithId != null) {
                addWishes(wishlistWithId, entries)
            } else {
                addWishes(wishlists[0], entries)
            }
        } catch (e : Exception) {

        }
    }

    /**
     * The local row is deleted only after the server confirms the removal. On failure it stays
     * marked, the error is logged, and the method returns false.
     */
    private suspend fun removeFromWishlist(entry: WishlistEntry): Boolean {
        try {
            val response =
                hbxNewApiClient.removeWish(entry.productId)
            if (response.isSuccessful) {
                deleteEntry(entry = entry)
                return true
            } else {
                firebaseCrashlyticsHelper.log("failed to remove productId=${entry.productId} from server wishlist; server statusCode=${response.code()}")
            }
        } catch (e: Exception) {
            firebaseCrashlyticsHelper.logException(message = "failed to remove productId=${entry.productId} from server wishlist", throwable = e)
        }
        return false
    }

    private fun updateWishListOnServer() {
        // A logged-out call emits !isBusy() and stops. A logged-in call while a pass is running
        // emits nothing.
        if (!userConfigHelper.isLoggedIn() || isBusy()) {
            if (!userConfigHelper.isLoggedIn()) {
                updateSubject.onNext(!isBusy())
            }
            return
        }

        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            // first wave: sync products pending removal on server
            removing = true
            syncing = true
            val removedEntries = database.wishlistDao().getRemovedEntries()

            // Return values are ignored, so rows that fail to be removed stay marked until a later
            // pass.
            removedEntries.forEach { entry ->
                removeFromWishlist(entry)
            }

            removing = false
            // second wave: sync products pending addition on server
            val addedEntries = database.wishlistDao().getAllEntries().filter { !it.isSynced }
            if (addedEntries.isEmpty()) {
                syncing = false
                // With nothing to add, completion is emitted here before returning early.
                updateSubject.onNext(true)
                return@launch
            }
            try {
                getWishlist(entries = addedEntries)
            } catch (e: Exception) {
                firebaseCrashlyticsHelper.logException(message = "failed to add products(size=${addedEntries.size}) to server wishlist", throwable = e)
            }

            // True marks the end of the pass, not success, so observers can call hasPendingChanges
            // to check what is left.
            syncing = false
            updateSubject.onNext(true)
        }
    }

    /**
     * Deletes local rows at once without contacting the server, unlike rows left marked isRemoved
     * for a sync pass.
     */
    @WorkerThread
    fun removeByProductId(productId: Long) {
        database.wishlistDao().deleteByProductId(productId = productId)
    }

    @WorkerThread
    fun clearAll() {
        // Runs on IO because Room rejects clearAllTables on the main thread. The method returns
        // before the tables are cleared.
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            database.clearAllTables()
        }
    }

    @WorkerThread
    fun refresh() {
        // Observers see false when the pass starts, then true when it ends or when the user is
        // logged out.
        updateSubject.onNext(false)
        updateWishListOnServer()
    }

    fun isBusy() = syncing || removing || adding

    fun getUpdateSubject() : PublishSubject<Boolean> {
        return updateSubject
    }

    companion object {
        fun create(context: Context): WishlistLocalStore {
            // The cast throws ClassCastException unless the given context is an
            // HbxMainApplication.
            return WishlistLocalStore(context as HbxMainApplication)
        }
    }
}
