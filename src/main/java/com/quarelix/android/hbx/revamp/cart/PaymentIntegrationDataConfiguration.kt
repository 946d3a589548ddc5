/*
 * Holds the minimum and maximum Price amounts plus currency and locale strings, read by
 * IntegrationData from its configuration key.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All four fields default to null, so callers must handle an absent bound.
 */
data class PaymentIntegrationDataConfiguration(
        @SerializedName("minimumAmount") val minimumAmount: Price? = null,
        @SerializedName("maximumAmount") val maximumAmount: Price? = null,
        @SerializedName("currency") val currency: String? = null,
        @SerializedName("locale") val locale: String? = null

) : Serializable
