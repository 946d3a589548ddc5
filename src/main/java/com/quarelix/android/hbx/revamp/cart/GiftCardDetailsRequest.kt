/*
 * Request body carrying an email and a card number for gift card details; both are private and
 * default to empty strings.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GiftCardDetailsRequest(

    @SerializedName("email")
    private val email: String = "",
    @SerializedName("number")
    private val number: String = ""
) : Serializable
