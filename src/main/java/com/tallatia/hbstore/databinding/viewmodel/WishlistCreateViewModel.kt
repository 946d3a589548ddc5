/*
 * Creates a new wishlist or renames an existing one, depending on the editing flag. submitListName
 * is the entry point: it ignores calls while either request is pending or when the name is empty,
 * then dispatches to createList or editList. Each request runs through launchHttp from
 * HttpViewModel and reports success by setting a LiveData flag to true, or failure through
 * message, using the server's error text when the error body can be parsed. The third callback
 * passed to launchHttp clears the matching in-progress flag. wishlist must be assigned before
 * editing, because editList silently does nothing when it is null.
 */
package com.tallatia.hbstore.databinding.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.quarelix.android.hbx.BaseResponse
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.wishlist.EditWishlistRequest
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.quarelix.android.hbx.wishlist.WishlistResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import okhttp3.ResponseBody

class WishlistCreateViewModel(
    private val apiClient: HBXNewApiClient,
    private val crashlytics: FirebaseCrashlyticsHelper?
) : HttpViewModel() {

    companion object {
        const val listNameLimit = 8
    }

    var mainViewModel: MainViewModel? = null
    var editing = false
    var wishlist: ShopWishlist? = null

    var createInProgress = false
    var editInProgress = false

    var listName = ""

    /**
     * True only when neither a create nor an edit request is pending, so submitListName never
     * starts one request while the other is still running.
     */
    val isIdle: Boolean
        get() = !createInProgress && !editInProgress

    val validityLiveData = MutableLiveData<Boolean>()
    val createSuccessLiveData = MutableLiveData<Boolean>()
    val editSuccessLiveData = MutableLiveData<Boolean>()

    /**
     * Falls back to an empty string when no wishlist is assigned, as happens when creating a new
     * list.
     */
    val wishlistName: String
        get() {
            return wishlist?.name ?: ""
        }


    fun clear() {
        // nothing to do

    }

    /**
     * Only checks that the name is non-null and non-empty, so "a" passes while "" and null fail;
     * the editing flag and current name are read just for the debug log.
     */
    fun isValidListName(newListName: String?): Boolean {
        val isEditList = editing
        val editPageListName = wishlistName
        Log.d("test_wishlist", "currentListName=${newListName}, isEditList=${isEditList}, editPageListName=$editPageListName")
        return newListName != null && newListName.isNotEmpty()
    }

    fun submitListName(currentListName: String?) {
        if (!isIdle) {
            return
        }

        if (!isValidListName(currentListName)) {
            return
        }
        if (editing) {
            editList(currentListName)
        }
        else {
            createList(currentListName)
        }
    }

    /**
     * This guard blocks a second create even when the method is called directly rather than
     * through submitListName.
     */
    fun createList(listName: String?) {
        if (createInProgress) {
            return
        }
        crashlytics?.log(Log.INFO, "WishlistCreateViewModel", "create listName=$listName")

        createInProgress = true
        launchHttp({
            val newRequest = WishlistRequest()
            newRequest.name = listName ?: ""
            val response = apiClient.createWishlist(newRequest)
            Log.d("WishlistCreateViewModel", "response.isSuccessful = ${if (response.isSuccessful) "yes" else "no"}")
            if (response.isSuccessful) {
                if (response.body() != null) {
                    // The stored listName changes only after a successful response that has a
                    // body.
                    if (listName != null) {
                        this.listName = listName
                    }
                    createSuccessLiveData.value = true
                }
                else {
                    crashlytics?.log(Log.DEBUG, "WishlistCreateViewModel", "create list name: no response")
                    // A success code with an empty body still counts as a failure and posts an
                    // empty message instead of the success flag.
                    message.value = ""
                }
            }
            else {
                crashlytics?.log(Log.DEBUG, "WishlistMainViewModel", "create list name: api failed; code=${response.code()}")
                val serverErrorText = extractErrorMessage(response.errorBody())
                // A missing or unparseable error body yields null from extractErrorMessage, so
                // observers receive "" instead.
                message.value = serverErrorText ?: ""
            }
        }, {
            postError(it)
        }, {
            createInProgress = false
        })
    }

    // Returns the server's error message ("" if it has none), or null if the body is missing or unreadable.
    private fun extractErrorMessage(errorBody : ResponseBody?): String? {
        var serverErrorText: String? = null
        if (errorBody != null) {
            try {
                // The error body is converted with the WishlistResponse converter and read as a
                // BaseResponse; any conversion exception is swallowed and the result stays null.
                val errorConverter = apiClient.responseBodyConverter(WishlistResponse::class.java)
                val errorResponse: BaseResponse? = errorConverter.convert(errorBody)
                Log.e("WishlistCreateViewModel", "edit list name: errorResponse.message=${errorResponse?.message}")
                if (errorResponse != null && errorResponse.message != null) {
                    serverErrorText = errorResponse.message
                }
                else {
                    serverErrorText = ""
                }
            }
            catch (e: Exception) {
            }
        }
        return serverErrorText
    }
    /**
     * This method repeats the empty-name check because it can be called without going through
     * submitListName; it also needs wishlist to identify which list to rename.
     */
    fun editList(listName: String?) {
        if (editInProgress) {
            return
        }
        if (listName == null || listName.isEmpty()) {
            return
        }
        if (wishlist == null) {
            return
        }
        crashlytics?.log(Log.INFO, "WishlistCreateViewModel", "edit listName=$listName")

        editInProgress = true
        launchHttp({
            val newRequest = EditWishlistRequest()
            newRequest.name = listName
            // wishlist is read again inside the request block, so the 0 fallback covers the case
            // where it has become null since the check above.
            val response = apiClient.editWishlist(wishlist?.id ?: 0, newRequest)
            Log.d("WishlistCreateViewModel", "edit list name: response.isSuccessful = ${if (response.isSuccessful) "yes" else "no"}")
            if (response.isSuccessful) {
                if (response.body() != null) {
                    editSuccessLiveData.value = true
                }
                else {
                    crashlytics?.log(Log.DEBUG, "WishlistCreateViewModel", "edit list name: no response")
                    message.value = ""
                }
            }
            else {
                crashlytics?.log(Log.DEBUG, "WishlistMainViewModel", "edit list name: api failed; code=${response.code()}")
                val serverErrorText = extractErrorMessage(response.errorBody())
                message.value = serverErrorText ?: ""
            }
        }, {
            postError(it)
        }, {
            // Clearing the flag makes isIdle true again, so the next submitListName call is
            // accepted.
            editInProgress = false
        })
    }
}
