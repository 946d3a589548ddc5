// Stand-in for the Afterpay Android SDK (com.dortalor.android, not served): Afterpay is not available here.
// The checkout handler's shipping callbacks are never called here; these types only carry the values.
package com.dortalor.android.model

data class ShippingAddress(
    val name: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val countryCode: String? = null,
    val postcode: String? = null,
    val phoneNumber: String? = null,
    val state: String? = null,
    val suburb: String? = null
)

data class ShippingOption(
    val id: String,
    val name: String,
    val description: String
)

/**
 * This stub has no subclasses, so no such result can be made.
 */
sealed class ShippingOptionsResult

sealed class ShippingOptionUpdateResult
