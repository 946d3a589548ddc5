/*
 * Groups the autocomplete and delivery settings so one parse yields both nested configs; each
 * stays null if its key is absent.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

data class AddressMobileConfig (
    @SerializedName("addressAutocomplete")
    val addressAutocomplete : AddressAutoCompleteConfig? = null,
    @SerializedName("delivery")
    val delivery : DeliveryOptionConfig? = null ) {
}
