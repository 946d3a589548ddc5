/*
 * Describes one delivery option with its enabled flag, service address type, info text and
 * disclaimer; isEnabled is nullable, so null must be handled apart from false.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

data class DeliveryOption (
    @SerializedName("isEnabled")
    val isEnabled : Boolean? = null,
    @SerializedName("serviceAddressType")
    val serviceAddressType : String? = null,
    @SerializedName("infoMsg")
    val infoMsg : String? = null,
    @SerializedName("disclaimer")
    val disclaimer : DeliveryDisclaimer? = null
) {
}
