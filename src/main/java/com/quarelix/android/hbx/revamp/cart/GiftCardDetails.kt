/*
 * Describes a gift card as carried inside GiftCardResponse: its numeric id, code and remaining
 * balance as a Price, each null when absent.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GiftCardDetails(
    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("code")
    val code: String? = null,

    @SerializedName("balance")
    val balance: Price? = null
) : Serializable
