/*
 * Wraps the gift card details under the JSON key credit, which is null when missing.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GiftCardResponse(
    @SerializedName("credit")
    val credit: GiftCardDetails? = null
) : Serializable
