/*
 * Builds a Braintree PayPal checkout request from the cart, using the cart's shipping address as
 * the address override, with an authorize intent and a commit action.
 */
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
 * A fixed country list exposed through getAllowedCountries; buildPayPalCheckoutRequest does not
 * read it.
 */
private val allowedCountries = arrayListOf("GB", "FR", "AU", "DE")

fun getAllowedCountries(): List<String> {
    return allowedCountries
}

/**
 * Returns null when the cart, its shipping address, its items or the amount is missing.
 */
fun Context.buildPayPalCheckoutRequest(
    cart: CartResponse?,
    paymentIntentAmount: Price?,
    paymentIntentCurrency: String
): PayPalCheckoutRequest? {
    val shippingAddress: AddressModel? = cart?.shippingAddress
    if (cart == null || shippingAddress == null || cart.items == null || paymentIntentAmount == null) {
        return null
    }
    // The amount is divided by 100 into a decimal string, so 12345 becomes "123.45" and 1000
    // becomes "10.0".
    val value: String = (paymentIntentAmount.amount / 100.0).toDouble().toString()

    val countryCode = cart.countryCode
    val checkoutRequest = PayPalCheckoutRequest(value)
    checkoutRequest.setDisplayName(getString(R.string.hbx_app_name))
    checkoutRequest.setCurrencyCode(paymentIntentCurrency)
    // Braintree 4.50 takes no list of shipping countries, so the allowed countries and the cart's
    // country (countryCode) are not sent with the request.

    checkoutRequest.setIntent("authorize")
    checkoutRequest.setUserAction("commit")

    val address = PostalAddress()
    address.recipientName = "${shippingAddress.firstName} ${shippingAddress.lastName}"
    // The street line is the text of the spannable from buildAddressSpannable, not the street
    // field alone.
    address.streetAddress = shippingAddress.buildAddressSpannable(this, isBillingAddress = false, addressBook = false).toString()
    address.locality = shippingAddress.city
    // A missing province or country becomes an empty string.
    address.region = shippingAddress.provinceName ?: ""
    address.countryCodeAlpha2 = shippingAddress.countryCode ?: ""

    // an empty postcode is sent as "0"
    address.postalCode = if (TextUtils.isEmpty(shippingAddress.postcode)) "0" else shippingAddress.postcode
    checkoutRequest.shippingAddressOverride = address

    return checkoutRequest
}
