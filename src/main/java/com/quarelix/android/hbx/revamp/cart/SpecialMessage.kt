/*
 * Wraps one optional message string in a Gson-mapped, Serializable object.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SpecialMessage(
    @SerializedName("message")
    var message: String? = null
) : Serializable
