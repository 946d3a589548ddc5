/*
 * Holds the optional tracking, invoice and return link strings of a cart, all defaulting to null.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CartLink(
        @SerializedName("trackings")
        var trackings: String? = null,
        @SerializedName("invoice")
        var invoice: String? = null,
        @SerializedName("return")
        var returnLink: String? = null): Serializable
