/*
 * Holds an address split into address line, city, province and postcode; each is null when its key
 * is absent.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

data class AddressSuggestionDetails(
    @SerializedName("address")
    var address : String? = null,
    @SerializedName("city")
    var city : String? = null,
    @SerializedName("province")
    var province : String? = null,
    @SerializedName("postcode")
    var postcode : String? = null ) {
}
