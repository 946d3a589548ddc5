/*
 * Gson fills this credential from JSON, using the SerializedName keys to map snake_case names onto
 * the fields. Only reference is readable from outside the class.
 */
package com.tallatia.hbstore.pages.bag.model

import com.google.gson.annotations.SerializedName

class SamsungPayCredential {
    @SerializedName("reference")
    var reference: String? = null

    @SerializedName("status")
    private var status: String? = null

    @SerializedName("payment_last4_dpan")
    private var last4_dpan: String? = null

    @SerializedName("payment_last4_fpan")
    private var last4_fpan: String? = null

    @SerializedName("payment_card_brand")
    private var card_brand: String? = null

    @SerializedName("payment_currency_type")
    private var currency_type: String? = null
}
