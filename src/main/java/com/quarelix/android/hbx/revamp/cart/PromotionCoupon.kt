package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A coupon applied to a cart, with the promotion it belongs to. isValid stays null when the
 * server does not say.
 */
data class PromotionCoupon(
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("isValid")
        var isValid: Boolean? = null,
        @SerializedName("promotion")
        var promotion: CouponPromotion? = null) : Serializable
