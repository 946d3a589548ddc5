/*
 * Caches the signed-in user's server wishlists in a Room database and offers lookups, deletions
 * and a completion signal to callers. A refresh emits false on wishlistSubject, then
 * loadWishlistPage fetches all wishlists asynchronously through the API client. On success every
 * wish is converted and inserted on a background coroutine before true is emitted. Failures, a
 * missing login or a 403 also emit true, and a 403 logs the user out. The loading flag is shared
 * between callers and the network callbacks and stops a second first-page load while one is
 * pending. deleteFromServer waits for the API response and then either drops the product's local
 * rows or clears their deleted flag.
 */
package com.quarelix.android.hbx.wishlist

import android.util.Log

import androidx.room.Room

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.wishlist.database.RemoteWishlistDatabase
import com.quarelix.android.hbx.wishlist.database.migrations
import com.quarelix.android.hbx.wishlist.models.RemoteWishlistEntry
import com.quarelix.android.hbx.wishlist.models.createRemoteWishlistEntry
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlistResponse

import io.reactivex.subjects.PublishSubject

import java.io.IOException

import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Takes the application because it supplies both the Kodein container for the injected helpers and
 * the context used to build the database.
 */
class WishlistRemoteStore(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    companion object

    /**
     * Opened once per store instance under the name remote_wishlist_db; without the supplied
     * migrations Room refuses to open a database with an older schema version.
     */
    private val database: RemoteWishlistDatabase = Room.databaseBuilder(context.applicationContext, RemoteWishlistDatabase::class.java,
            "remote_wishlist_db")
            .addMigrations(*migrations())
            .build()

    private val hbxNewApiClient: HBXNewApiClient by instance()

    private val userConfigHelper: UserConfigHelper by instance()

    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()

    /**
     * True from just before the request is enqueued until either callback runs.
     */
    private var loading = false
    /**
     * Emits false when a refresh starts and true whenever a load ends, whether it succeeded,
     * failed or was skipped because nobody is signed in.
     */
    val wishlistSubject: PublishSubject<Boolean> = PublishSubject.create()

    val userAction: GenericUserAction by lazy { GenericUserAction.getInstance() }

    fun getDatabase(): RemoteWishlistDatabase = database

    /**
     * These DAO calls run on the caller's thread, and the builder does not allow main-thread
     * queries, so Room throws if they are called from the main thread.
     */
    fun insertEntry(wishlistEntry: RemoteWishlistEntry) {
        database.remoteWishlistDao().insert(wishlistEntry)
    }

    fun clearAll() {
        // The tables are cleared on a coroutine nobody waits for, so rows may still be readable
        // right after this returns.
        CoroutineScope(Dispatchers.Default).launch {
            getDatabase().clearAllTables()
        }
    }

    fun removeProductEntries(productId: Long) {
        database.remoteWishlistDao().deleteByProductId(productId)
    }

    fun getWishlistEntries(productId: Long): List<RemoteWishlistEntry> {
        return database.remoteWishlistDao().getEntriesByProductId(productId)
    }

    fun updateDeletedFlag(productId: Long, isDeleted: Boolean? = true) {
        // The == true comparison turns a null isDeleted into false, while omitting the argument
        // sets the flag.
        database.remoteWishlistDao().setDeleted(productId, isDeleted == true)
    }

    fun deleteWishlist(wishlistId: Long) {
        database.remoteWishlistDao().deleteByWishlistId(wishlistId)
    }

    /**
     * True when the DAO returns at least one row for the product from any cached wishlist.
     */
    fun hasWish(productId: Long): Boolean {
        var rc: List<RemoteWishlistEntry> = database.remoteWishlistDao().getEntriesByProductId(productId)
        if (rc != null) {
            if (rc.isNotEmpty()) {
                return true
            }
        }

        return false
    }

    /**
     * A null id does nothing. Exceptions, including network errors, are only logged and leave the
     * local rows untouched.
     */
    fun deleteFromServer(productId: Long?) {
        productId?.let {
            try {
                val apiResponse: Response<*>
                apiResponse = hbxNewApiClient.deleteWish(productId)
                if (!apiResponse.isSuccessful) {
                    // mark product id as not deleted
                    updateDeletedFlag(productId, false)
                    firebaseCrashlyticsHelper.log(
                            3,
                            "WishlistRemoteStore", "failed to delete productId=$productId from server wishlist; server statusCode=${apiResponse.code()}")
                } else {
                    // On success every local row for the product is removed, across all wishlists.
                    removeProductEntries(productId)
                }
            } catch (ex: Exception) {
                firebaseCrashlyticsHelper.logException(
                        3,
                        "WishlistRemoteStore", "failed to delete wish(productId=$productId) from server", ex)
            }
        }
    }

    /**
     * Observers see false before the load's eventual true.
     */
    fun refresh() {
        wishlistSubject.onNext(false)
        loadWishlistPage(1)
    }

    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun loadWishlistPage(pageNum: Int) {
        // Only a first-page request is dropped while a load is pending, and it emits nothing. For
        // example, with loading true, pageNum 1 returns at once but pageNum 2 goes ahead.
        if (loading && pageNum < 2) {
            return
        }

        // No request is made for an unauthenticated user, and the immediate true lets observers
        // stop waiting.
        if (!userConfigHelper.isAuthenticated()) {
            wishlistSubject.onNext(true)
            return
        }

        loading = true
        Log.d("WishlistRemoteStore", "is authenticated= ${userConfigHelper.isAuthenticated()}")
        // The token is set on the shared client before each request, so the call carries the
        // current session.
        hbxNewApiClient.setAuthToken(userConfigHelper.getAuthToken())
        hbxNewApiClient.getWishlists().enqueue(object : Callback<ShopWishlistResponse?> {

            override fun onResponse(call: Call<ShopWishlistResponse?>, response: Response<ShopWishlistResponse?>) {
                loading = false
                val shopWishlistResponse = response.body()

                // A success code with a null body is handled the same way as an error response.
                if (!response.isSuccessful || shopWishlistResponse == null) {
                    wishlistSubject.onNext(true)

                    // A 403 ends the session through a logout, and the error body is not parsed
                    // any further.
                    if (response.code() == 403) {
                        Timber.tag("WishlistRemoteStore").d("setlogoutevent wishlistremotestore")
                        Timber.tag("WishlistRemoteStore").d("error= ${response.errorBody()?.string()}")
                        userAction.logout(GenericUserAction.LogoutReason.ExpiredSession)
                        return
                    }

                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        try {
                            val errorResponse = hbxNewApiClient.responseBodyConverter(
                                    ErrorResponse::class.java).convert(errorBody)
                            if (errorResponse != null) {
                                val error = errorResponse.errorMessage
                            }
                        } catch (ex: IOException) {

                        }

                    }

                } else {

                    // Entries are written off the callback thread; an exception thrown inside
                    // this coroutine is caught within it.
                    CoroutineScope(Dispatchers.Default).launch {
                        try {
                            // If items is null, nothing is inserted and no true is emitted for
                            // this load.
                            shopWishlistResponse.items?.let { wishlistList ->
                                for (wishlist in wishlistList) {
                                    val wishlistId = wishlist.id
                                    // Wishlists with null or empty wishes are skipped. Each entry
                                    // keeps its wishlist id, so deleteWishlist can remove that
                                    // list's rows later.
                                    if (!wishlist.wishes.isNullOrEmpty()) {
                                        wishlist.wishes?.forEach {
                                            insertEntry(it.createRemoteWishlistEntry(wishlistId))
                                        }
                                    }
                                }
                                // Emitted only after every entry from every wishlist has been
                                // inserted.
                                wishlistSubject.onNext(true)
                            }

                        } catch (ex: Exception) {
                            // A failed insert stops the loop and leaves the rows already written
                            // in place. True is still emitted.
                            firebaseCrashlyticsHelper.log(
                                    3,
                                    "WishlistRemoteStore", "updateRemoteWishList: failed to cache remote wishlists to db")
                            wishlistSubject.onNext(true)
                        }
                    }
                }

            }

            // Network failure resets loading and signals completion on wishlistSubject.
            override fun onFailure(call: Call<ShopWishlistResponse?>, t: Throwable) {
                loading = false
                wishlistSubject.onNext(true)
                firebaseCrashlyticsHelper.logException(
                        3,
                        "WishlistRemoteStore", "updateRemoteWishList: failed to retrieve remote wishlists", t)
            }
        })
    }
}
