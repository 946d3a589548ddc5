/*
 * Holds a cart's checkout choices: coupon, shipping and billing addresses, shipping and payment
 * method codes, email, gift card, loyalty coins, gift message, notes, currency and locale. Each
 * field is nullable and stays null until it is set or filled from JSON by Gson.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.payment.ShippingAddress
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShoppingCartSetting : Serializable {

    @SerializedName("coupon")
    var coupon: String? = null

    @SerializedName("shippingAddress")
    var shippingAddress: ShippingAddress? = null

    @SerializedName("billingAddress")
    var billingAddress: ShippingAddress? = null

    @SerializedName("shippingMethod")
    var shippingMethodCode: String? = null

    @SerializedName("paymentMethod")
    var paymentMethod: String? = null

    @SerializedName("email")
    var email: String? = null
    
    @SerializedName("giftCardCode")
    private var giftCardCode: String? = null

    @SerializedName("loyaltyCoins")
    var loyaltyCoins: Int? = null

    @SerializedName("giftMessage")
    var giftMessage: String? = null

    @SerializedName("notes")
    var notes: String? = null

    @SerializedName("currencyCode")
    var currencyCode: String? = null

    @SerializedName("localeCode")
    var localeCode: String? = null
}
