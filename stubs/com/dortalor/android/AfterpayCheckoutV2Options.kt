// Stand-in for the Afterpay Android SDK (com.dortalor.android, not served): Afterpay is not available here.
package com.dortalor.android

data class AfterpayCheckoutV2Options(
    val pickup: Boolean? = null,
    val buyNow: Boolean? = null,
    val shippingOptionRequired: Boolean? = null
)
