/*
 * Backs a screen that names a wishlist, either creating a new one or renaming an existing one.
 * Compose state holds the typed name, cursor position, error text and a pending-focus flag, which
 * the UI reads and writes through the getters and setters. save() picks the create or rename path.
 * Each path trims and checks the name, then runs the repository call through callRequest. On
 * success it posts true to saveResult; on failure it stores the exception message as the error.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.wishlist.EditWishlistRequest
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.tallatia.hbstore.data.respoitory.WishlistRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logCreateWishlist
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import org.kodein.di.generic.instance

class WishlistCreateViewModel(
    private val wishlistRepository: WishlistRepository,
    private val loggingManager: LoggingManager,
    private val wishlistItem: ShopWishlist?,
    private val editMode: Boolean
) : BaseViewModel() {

    /**
     * Starts true and stays true until setInitialFocusPending changes it.
     */
    private val initialFocusPending = mutableStateOf(true)
    private val cursorIndex = mutableIntStateOf(0)
    private var listName: MutableState<String> = mutableStateOf("")
    private var errorMessage: MutableState<String> = mutableStateOf("")

    /**
     * Starts false and is only ever set to true, through postValue, which may be called from any
     * thread.
     */
    private val saveResult = MutableLiveData(false)

    init {
        // In create mode wishlistItem may be null, so the name starts empty; in edit mode it is
        // prefilled with the existing name.
        setListName(wishlistItem?.name?:"")
    }

    private fun updateListName() {
        // Whitespace-only names are rejected too: "   " trims to "", so the error is set and no
        // request is made.
        if (listName.value.trim().isEmpty()) {
            setErrorMessage("list name cannot be null")
        } else if (wishlistItem != null) {
            val id = wishlistItem.id
            callRequest(
                {
                    // The trimmed name is sent, so " Gifts " is saved as "Gifts". saveResult is
                    // posted only if editWishlistName returns without throwing.
                    wishlistRepository.editWishlistName(id, EditWishlistRequest(listName.value.trim()))
                    saveResult.postValue(true)
                },
                { setErrorMessage(it.message ?: "") },
                {})
        }
    }

    private fun createList() {
        if (listName.value.trim().isEmpty()) {
            setErrorMessage("list name cannot be null")
        } else {
            callRequest(
                {
                    val wishlist =
                        wishlistRepository.createWishlist(WishlistRequest(null, listName.value.trim()))
                    // Logs the name returned by the repository, or an empty string when that name
                    // is null.
                    loggingManager.logCreateWishlist(wishlist.name.orEmpty())
                    saveResult.postValue(true)
                },
                { setErrorMessage(it.message ?: "") },
                {})
        }
    }

    fun isEditMode() = editMode

    fun save() {
        // The path is chosen by editMode alone, not by whether wishlistItem is present.
        if (editMode) updateListName() else createList()
    }

    fun setCursorIndex(index: Int) {
        cursorIndex.intValue = index
    }

    fun setErrorMessage(input: String) {
        errorMessage.value = input
    }

    fun setInitialFocusPending(isPending: Boolean) {
        initialFocusPending.value = isPending
    }

    fun setListName(input: String) {
        listName.value = input
    }

    fun getCursorIndex() = cursorIndex.intValue

    fun getErrorMessage() = errorMessage

    fun getListName() = listName

    fun getSaveResult() = saveResult

    fun isInitialFocusPending() = initialFocusPending.value

    companion object {
        val wishlistKey = object : CreationExtras.Key<ShopWishlist> {}
        val editModeKey = object : CreationExtras.Key<Boolean> {}

        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The extras must carry the application under APPLICATION_KEY, and it must be an
                // HbxMainApplication, or this cast fails.
                val kodein = (get(APPLICATION_KEY) as HbxMainApplication).kodein
                val wishlistRepository: WishlistRepository by kodein.instance()
                val loggingManager: LoggingManager by kodein.instance()
                // Returns null when no wishlist was put in the extras, which yields a view model
                // with an empty starting name.
                val wishlist = get(wishlistKey)
                // the edit-mode flag must be supplied by the caller
                val editMode = get(editModeKey) as Boolean
                // The by-instance delegates resolve lazily, so the repository and logger are
                // fetched from Kodein when they are read here.
                WishlistCreateViewModel(wishlistRepository, loggingManager, wishlist, editMode)
            }
        }
    }
}
