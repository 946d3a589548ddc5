/*
 * Holds one autocomplete prediction, a place id with its description text; either is null when
 * absent.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

data class AddressPredication (
    @SerializedName("placeId")
    var placeId : String? = null,
    @SerializedName("desc")
    var desc : String? = null ) {
}
