/*
 * Holds a single disclaimer text under the bottom key; null if absent.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

data class DeliveryDisclaimer (
    @SerializedName("bottom")
    val bottom : String? = null ) {
}
