/*
 * Holds address autocomplete settings that Gson fills from the JSON keys named in the annotations;
 * every property defaults to null, so a missing key leaves it null.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

data class AddressAutoCompleteConfig (
    @SerializedName("getPredictions")
    var getPredictions : String? = null,
    @SerializedName("getDetails")
    var getDetails : String? = null,
    @SerializedName("signatureImage")
    var signatureImage : String? = null,
    @SerializedName("supportedCountries")
    var supportedCountries : ArrayList<String>? = null,
    @SerializedName("tokenRefreshInterval")
    var tokenRefreshInterval : Long? = null ) {
}
