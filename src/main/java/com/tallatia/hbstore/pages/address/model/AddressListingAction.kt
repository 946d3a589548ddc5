/*
 * A closed set of actions for an address list, with separate variants for AddressModel and
 * ServiceAddressModel, so a `when` over it can be exhaustive without an else branch. Variants that
 * carry data are data classes, so two actions with equal fields compare equal. The variants
 * without arguments are data objects, each a single shared instance.
 */
package com.tallatia.hbstore.pages.address.model

import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel

sealed class AddressListingAction {
    /**
     * The isSelectedAddress flag travels with the address, so the receiver gets both in one
     * action.
     */
    data class OpenAddressDetails(
        val address: AddressModel,
        val isSelectedAddress: Boolean,
    ) : AddressListingAction()

    data class OpenSelfServiceAddressDetails(
        val address: ServiceAddressModel,
        val isSelectedAddress: Boolean,
    ) : AddressListingAction()

    data object OnAddNewAddressClicked : AddressListingAction()

    data object OnAddNewSelfServiceAddressClicked : AddressListingAction()

    data class OnAddressSelected(val address: AddressModel) : AddressListingAction()

    data class OnInstorePickUpAddressSelected(val address: ServiceAddressModel) : AddressListingAction()

    data object OnSelectedAddressUpdate : AddressListingAction()

    data class OnSelfServiceAddressSelected(val address: ServiceAddressModel) : AddressListingAction()
}
