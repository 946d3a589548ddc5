/*
 * Holds the in-store pick-up form as Compose state and turns confirming it into one-shot actions
 * for the screen. The screen reads the four states, writes through the setters and collects
 * actionFlow. A store must be given through setServiceAddress before the CTA can succeed. Every
 * action goes out through emit, which launches on viewModelScope, so callers never suspend.
 * handleCtaAction leaves the given store untouched and builds a fresh copy that carries the
 * contact details.
 */
package com.tallatia.hbstore.pages.address.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.tallatia.hbstore.pages.address.model.InstoreDetailAction
import com.tallatia.hbstore.utils.base.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * In-store pick-up form: the chosen store and the name and phone of whoever collects the order.
 */
class InstoreDetailViewModel : BaseViewModel() {

    /**
     * The factory takes no dependencies, so every instance starts with an empty form and no store.
     */
    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer { InstoreDetailViewModel() }
        }
    }

    private val firstName = mutableStateOf("")
    private val lastName = mutableStateOf("")
    private val phone = mutableStateOf("")
    /**
     * Stays null until a store is chosen; while it is null, onMapClick sends nothing and the CTA
     * only asks for the dialog.
     */
    private val address: MutableState<ServiceAddressModel?> = mutableStateOf(null)

    /**
     * No replay: an action emitted while nothing collects actionFlow is not kept for a later
     * collector.
     */
    private val actions = MutableSharedFlow<InstoreDetailAction>()
    val actionFlow: Flow<InstoreDetailAction> = actions

    /**
     * These are read-only views of the private state, so only the setters below can change the
     * form.
     */
    fun firstName(): State<String> = firstName
    fun lastName(): State<String> = lastName
    fun phone(): State<String> = phone
    fun address(): State<ServiceAddressModel?> = address

    fun setFirstName(value: String) { firstName.value = value }
    fun setLastName(value: String) { lastName.value = value }
    fun setPhoneNumber(value: String) { phone.value = value }

    fun setServiceAddress(model: ServiceAddressModel) {
        address.value = model
    }

    private fun emit(action: InstoreDetailAction) {
        viewModelScope.launch { actions.emit(action) }
    }

    fun onMapClick() {
        // A missing store, a null link or an empty link all send nothing.
        address.value?.mapLink?.takeIf { it.isNotEmpty() }?.let { emit(InstoreDetailAction.OpenMap(it)) }
    }

    /**
     * Confirms the form: with every field filled, the store comes back carrying the contact
     * details; otherwise the required-fields dialog is asked for.
     */
    fun handleCtaAction() {
        val store = address.value
        if (store == null || firstName.value.isEmpty() || lastName.value.isEmpty() || phone.value.isEmpty()) {
            emit(InstoreDetailAction.CompleteAllFieldDialog)
            return
        }
        // Built fresh, so the store model the screen passed in never receives the contact details.
        val picked = ServiceAddressModel().apply {
            // A store with no address still yields an address, with the store fields left as a new
            // AddressModel has them.
            this.address = (store.address ?: AddressModel()).let { original ->
                AddressModel().also {
                    it.city = original.city
                    it.company = original.company
                    it.countryCode = original.countryCode
                    it.postcode = original.postcode
                    it.provinceCode = original.provinceCode
                    it.provinceName = original.provinceName
                    it.street = original.street
                    it.serviceAddressId = original.serviceAddressId
                    // A store with no type is marked as in-store pick-up; a type it already
                    // carries is kept.
                    it.serviceAddressType = original.serviceAddressType ?: "in_store_pick_up"
                    it.isPickUpLocation = true
                    it.firstName = firstName.value
                    it.lastName = lastName.value
                    it.phoneNumber = phone.value
                }
            }
            isEligible = store.isEligible
            map = store.map
            mapLink = store.mapLink
            serviceAddr = store.serviceAddr
            serviceCode = store.serviceCode
            serviceName = store.serviceName
            serviceTime = store.serviceTime
        }
        emit(InstoreDetailAction.UpdateAddress(picked))
    }
}
