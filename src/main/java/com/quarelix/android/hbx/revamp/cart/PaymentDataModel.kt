/*
 * Carries an id, nonce and order token in mutable Gson-mapped fields that start null and can be
 * reassigned.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentDataModel(
    @SerializedName("id") var id: String? = null,
    @SerializedName("nonce") var nonce: String? = null,
    @SerializedName("orderToken") var orderToken: String? = null

) : Serializable
