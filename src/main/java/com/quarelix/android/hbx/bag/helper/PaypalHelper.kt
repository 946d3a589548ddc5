/*
 * Builds a PayPal checkout request for the Braintree SDK from the cart and the payment intent
 * amount. It returns null when the cart, the cart address from y(), cart.o() or the amount is
 * missing. Otherwise it sets the app name, the currency and the "authorize" and "commit" values,
 * plus a flag that depends on the cart's country. It also attaches a shipping-address override
 * built from the cart address.
 */
package com.quarelix.android.hbx.bag.helper

import android.content.Context
import android.text.TextUtils
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.Price
import com.quarelix.android.hbx.utils.formatAddress
import com.braintreepayments.api.PayPalCheckoutRequest
import com.braintreepayments.api.PostalAddress
import com.zensatix.store.R

/**
 * The same list is exposed read-only through getAllowedCountryCodes and decides the flag passed to
 * w().
 */
private val allowedCountryCodes = listOf("GB", "FR", "AU", "DE")

fun getAllowedCountryCodes() = allowedCountryCodes

fun Context.createPayPalCheckoutRequest(cart: CartResponse?, paymentIntentAmount: Price?, paymentIntentCurrency: String): PayPalCheckoutRequest? {
    val address = cart?.y()
    if (address == null || cart.o() == null || paymentIntentAmount == null) {
        return null
    }
    // The amount is held in minor units, so 12345 becomes the string "123.45".
    val amount = (paymentIntentAmount!!.a() / 100.0).toString()
    if (amount != null) {
        val request = PayPalCheckoutRequest(amount)
        request.o(getString(R.string.hbx_app_name))
        request.u(paymentIntentCurrency)

        // This is true only when cart.j() equals one of GB, FR, AU or DE. A null j() gives false.
        val shouldOfferCredit: Boolean = allowedCountryCodes.contains(cart!!.j())
        request.w(shouldOfferCredit)
        request.v("authorize")
        request.x("commit")

        // add shipping address
        val postalAddress = PostalAddress()
        // First and last name are joined with one space, so a null part appears as the text
        // "null".
        postalAddress.q(address!!.firstName + " " + address!!.lastName)
        postalAddress.t(formatAddress(address, this, false, false).toString())
        postalAddress.n(address!!.a())
        postalAddress.r(if (address!!.i() == null) "" else address!!.i())
        postalAddress.l(address!!.c() ?: "")
        // An empty or null g() is sent as "0", the same fallback the Samsung Pay address control
        // uses.
        postalAddress.p(if (TextUtils.isEmpty(address!!.g())) "0" else address!!.g())
        request!!.setShippingAddressOverride(postalAddress)
        return request

    }

    return null
}
