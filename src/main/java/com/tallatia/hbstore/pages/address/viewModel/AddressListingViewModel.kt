/*
 * Backs the address book screen with Compose state lists that are reloaded from the repository on
 * every resume. Delivery addresses, SF Express pick-up addresses and in-store points are kept
 * apart, and two flags decide whether the self-service and in-store sections are shown. Taps go
 * through onAction: while selectable, the tap stores the address as the pick; otherwise it asks
 * the screen to open the address's details. The actions flow carries every other action to the
 * screen unchanged.
 */
package com.tallatia.hbstore.pages.address.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.isSameAddress
import com.tallatia.hbstore.pages.address.model.AddressListingAction
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.base.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

/**
 * The address book: delivery addresses, SF Express pick-up addresses and, from checkout, the
 * in-store pick-up points. From checkout (and out of edit mode) a tap picks the address;
 * otherwise it opens the address for editing.
 */
class AddressListingViewModel(
    private val addressRepository: AddressRepository,
    private val userConfigHelper: UserConfigHelper
) : BaseViewModel() {

    companion object {
        /**
         * Dependencies come from the application's Kodein container when the ViewModel is first
         * created.
         */
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val kodein = HbxMainApplication.instance.kodein
                val addressRepository: AddressRepository by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()
                AddressListingViewModel(addressRepository, userConfigHelper)
            }
        }
    }

    val isFromCheckout = mutableStateOf(false)
    val isEditing = mutableStateOf(false)
    val selectedAddress: MutableState<AddressModel?> = mutableStateOf(null)
    /**
     * Recomputed whenever isFromCheckout or isEditing changes, so entering edit mode during
     * checkout turns picking off at once.
     */
    val isSelectable: State<Boolean> = derivedStateOf { isFromCheckout.value && !isEditing.value }

    val addresses = mutableStateListOf<AddressModel>()
    val serviceAddresses = mutableStateListOf<ServiceAddressModel>()
    val inStoreAddresses = mutableStateListOf<ServiceAddressModel>()
    val showSelfService = mutableStateOf(false)
    val showInStorePickup = mutableStateOf(false)

    val errorMessage = mutableStateOf("")
    /**
     * The inherited loading state, shown as the refresh indicator.
     */
    val isRefreshing: LiveData<Boolean> = loadingState

    /** Bottom inset in pixels, kept free below the last row. */
    val bottomPadding = mutableIntStateOf(0)

    /**
     * No replay and no buffer, so emit suspends until the collectors have taken the action and
     * drops it when nobody collects. emit() therefore launches each send in its own coroutine, so
     * onAction never blocks the caller.
     */
    private val actionFlow = MutableSharedFlow<AddressListingAction>()
    val actions: Flow<AddressListingAction> = actionFlow

    fun toggleEditMode() {
        isEditing.value = !isEditing.value
    }

    /** Out of edit mode a saved address leaves the listing open (from checkout, a flagged one is picked); in edit mode it goes back to the host. */
    fun isSelectionMode(): Boolean = !isEditing.value

    /** Adding an address needs a signed-in customer. */
    fun isAddAllowed(): Boolean = userConfigHelper.hasJwt()

    fun defaultAddressId(): Long? = UserInfoCacheManager.getInstance().getUserInfo()?.customer?.defaultAddress?.id

    fun clearError() {
        errorMessage.value = ""
    }

    /**
     * Reloading on every resume picks up addresses added or changed on other screens.
     */
    fun onScreenResumed() {
        loadAddresses()
    }

    private fun loadAddresses() {
        callRequest({
            val result = addressRepository.getAddressBookList()
            // Each list is cleared and refilled whole; a null result leaves the delivery and SF
            // lists empty.
            addresses.clear()
            addresses.addAll(result?.addresses ?: listOf())
            serviceAddresses.clear()
            // Only service addresses of type "sf_express" are listed here; other types are left
            // out.
            serviceAddresses.addAll(result?.serviceAddresses?.filter { it.address?.serviceAddressType == "sf_express" } ?: listOf())
            inStoreAddresses.clear()
            // In-store points come from the repository's own list, not from the address book
            // response.
            inStoreAddresses.addAll(addressRepository.inStorePickUpAddresses)
            val options = addressRepository.deliveryOptions
            // An option counts only when isEnabled is true; null counts as off.
            showSelfService.value = options.any { it.serviceAddressType == "sf_express" && it.isEnabled == true }
            // isFromCheckout is read at load time, so a change to it only takes effect on the next
            // load.
            showInStorePickup.value = isFromCheckout.value && inStoreAddresses.isNotEmpty() &&
                    options.any { it.serviceAddressType == "in_store_pick_up" && it.isEnabled == true }
        }, { err -> errorMessage.value = err.message.orEmpty() })
    }

    /**
     * A null address, or a failed comparison, counts as not selected.
     */
    private fun isSelected(address: AddressModel?): Boolean =
        address?.isSameAddress(selectedAddress.value, false) ?: false

    private fun emit(action: AddressListingAction) {
        viewModelScope.launch { actionFlow.emit(action) }
    }

    fun onAction(action: AddressListingAction) {
        when (action) {
            is AddressListingAction.OnAddressSelected -> {
                // From checkout, outside edit mode, the tap becomes the pick. Otherwise the
                // details screen opens and is told whether this address is the current pick.
                if (isSelectable.value) {
                    selectedAddress.value = action.address
                    emit(AddressListingAction.OnSelectedAddressUpdate)
                } else {
                    emit(AddressListingAction.OpenAddressDetails(action.address, isSelected(action.address)))
                }
            }

            is AddressListingAction.OnSelfServiceAddressSelected -> {
                if (isSelectable.value) {
                    // For a pick-up point, the pick is the point's inner address model, which may
                    // be null.
                    selectedAddress.value = action.address.address
                    emit(AddressListingAction.OnSelectedAddressUpdate)
                } else {
                    emit(AddressListingAction.OpenSelfServiceAddressDetails(action.address, isSelected(action.address.address)))
                }
            }

            else -> emit(action)
        }
    }
}
