/*
 * Holds the list of delivery options; the list is null when the key is absent.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

data class DeliveryOptionConfig (
    @SerializedName("options")
    val options : List<DeliveryOption>? = null ) {
}
