/*
 * Gson model of a Samsung Pay credential response. Only reference can be read from outside;
 * status, card digits, brand and currency are private, so only reflection such as Gson's can fill
 * them.
 */
package com.quarelix.android.hbx.bag.models

import com.google.gson.annotations.SerializedName

class SamsungPayCredential {
    @SerializedName("reference")
    val reference: String? = null
    @SerializedName("status")
    private val status: String? = null
    @SerializedName("payment_last4_dpan")
    private val last4Dpan: String? = null
    @SerializedName("payment_last4_fpan")
    private val last4Fpan: String? = null
    @SerializedName("payment_card_brand")
    private val cardBrand: String? = null
    @SerializedName("payment_currency_type")
    private val currencyType: String? = null
}
