/*
 * Request body for confirming a cart, filled field by field with billing and shipping addresses,
 * payment data and a payment method; each field stays null until set.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.payment.ShippingAddress
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfirmCartRequest : Serializable {
    @SerializedName("billingAddress")
    var billingAddress: ShippingAddress? = null

    @SerializedName("paymentData")
    var paymentData: PaymentDataModel? = null

    @SerializedName("paymentMethod")
    var paymentMethod: String? = null

    @SerializedName("shippingAddress")
    var shippingAddress: ShippingAddress? = null
}
