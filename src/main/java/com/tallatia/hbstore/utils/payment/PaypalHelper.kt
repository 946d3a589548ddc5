package com.tallatia.hbstore.utils.payment

import android.content.Context
import android.text.TextUtils

import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.Price
import com.braintreepayments.api.PayPalCheckoutRequest
import com.braintreepayments.api.PostalAddress
import com.tallatia.hbstore.pages.address.buildAddressSpannable
import com.zensatix.store.R

/**
 * Shipping countries always accepted by PayPal; the cart's country is added per request.
 */
private val allowedCountries = arrayListOf("GB", "FR", "AU", "DE")

fun getAllowedCountries(): List<String> {
    return allowedCountries
}

fun Context.buildPayPalCheckoutRequest(
    cart: CartResponse?,
    paymentIntentAmount: Price?,
    paymentIntentCurrency: String
): PayPalCheckoutRequest? {
    val shippingAddress: AddressModel? = cart?.shippingAddress
    // No request is built without a cart, shipping address, items and amount.
    if (cart == null || shippingAddress == null || cart.items == null || paymentIntentAmount == null) {
        return null
    }
    // Amount is in minor units; 12345 becomes "123.45".
    val value: String = (paymentIntentAmount.amount / 100.0).toDouble().toString()

    val countryCode = cart.countryCode
    val checkoutRequest = PayPalCheckoutRequest(value)
    checkoutRequest.o(getString(R.string.hbx_app_name))
    checkoutRequest.u(paymentIntentCurrency)
    // Uses plus so the shared allowed list is not modified; a cart country already listed appears
    // twice.
    checkoutRequest.w(allowedCountries.plus(countryCode))

    checkoutRequest.v("authorize")
    checkoutRequest.x("commit")

    val address = PostalAddress()
    address.q("${shippingAddress.firstName} ${shippingAddress.lastName}")
    // The whole formatted address goes into one street line.
    address.t(buildAddressSpannable(shippingAddress, this, hasAppendINExtra = false, isLocalAddressNeeded = false).toString())
    address.n(shippingAddress.city)
    address.r(shippingAddress.provinceName ?: "")
    address.l(shippingAddress.countryCode ?: "")

    // an empty postcode is sent as "0"
    address.p(if (TextUtils.isEmpty(shippingAddress.postcode)) "0" else shippingAddress.postcode)
    checkoutRequest.p(address)

    return checkoutRequest
}
