/*
 * Holds payment-integration values that Gson reads from JSON, with each field bound to the key
 * named in its SerializedName annotation. The class is Serializable, so the whole object can pass
 * through Java serialization.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field except liveMode is nullable and defaults to null. Because all parameters have
 * defaults, Gson can use the no-argument constructor, so a missing key keeps its default. Nested
 * Price, EphemeralKeyModel and configuration values must themselves be Serializable.
 */
data class IntegrationData(
        @SerializedName("liveMode") val liveMode: Boolean = false,
        @SerializedName("clientSecret") val clientSecret: String? = null,
        @SerializedName("paymentIntentId") val paymentIntentId: String? = null,
        @SerializedName("paymentIntentAmount") val paymentIntentAmount: Price? = null,
        @SerializedName("publishableKey") val publishableKey: String? = null,
        @SerializedName("paymentMethodTypes") val paymentMethodTypes: ArrayList<String>? = null,
        @SerializedName("supportedCurrencies") val supportedCurrencies: ArrayList<String>? = null,
        @SerializedName("ephemeralKey") val ephemeralKey: EphemeralKeyModel? = null,
        @SerializedName("token") val token: String? = null,
        @SerializedName("clientId") val clientId: String? = null,
        @SerializedName("configuration") val configuration: PaymentIntegrationDataConfiguration? = null,
        @SerializedName("accessUrl") val accessUrl: String? = null

) : Serializable
