/*
 * Carries two separate lists from one response, addresses and service addresses; either is null
 * when its key is absent.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

data class AddressBookListResponse(
    @SerializedName("addresses")
    val addresses : List<AddressModel>? = null,
    @SerializedName("service_addresses")
    val serviceAddresses : List<ServiceAddressModel>? = null
)
