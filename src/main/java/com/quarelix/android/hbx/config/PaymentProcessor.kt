/*
 * Names the payment processor and carries its public key, both from JSON.
 */
package com.quarelix.android.hbx.config

import com.google.gson.annotations.SerializedName

class PaymentProcessor(
    @SerializedName("name")
    private var name: String = "",
    @SerializedName("public_key")
    private var publicKey: String = ""
)
