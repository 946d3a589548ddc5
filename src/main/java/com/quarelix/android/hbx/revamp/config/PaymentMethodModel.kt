/*
 * Because this is a data class, equals and hashCode cover only methods, not inherited fields.
 */
package com.quarelix.android.hbx.revamp.config

import com.quarelix.android.hbx.revamp.base.SimpleResponse
import com.google.gson.annotations.SerializedName

data class PaymentMethodModel(
    @SerializedName("methods") val methods: List<String>? = null
) : SimpleResponse()
