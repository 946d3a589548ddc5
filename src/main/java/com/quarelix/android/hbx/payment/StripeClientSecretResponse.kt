/*
 * Maps a JSON response carrying a Stripe client secret through Gson field names; the hash and
 * errors may be absent.
 */
package com.quarelix.android.hbx.payment

import com.google.gson.annotations.SerializedName

data class StripeClientSecretResponse(
    @SerializedName("client_secret")
    var clientSecret: String,

    @SerializedName("public_hash")
    var publicHash: String?,

    @SerializedName("errors")
    var errors: ArrayList<String>?
)
