package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The promotion behind a coupon; its code matches the originCode of the cart discount it grants.
 */
data class CouponPromotion(
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("description")
        var description: String? = null) : Serializable
