package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A note shown under the shipping methods; type is "normal" or "highlight".
 */
data class ShippingDisclaimer(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("message")
        var message: String? = null) : Serializable
