/*
 * Serializable Gson model for the product shown in an added-to-cart notification; every field is
 * optional.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both Price fields start as empty Price objects when their keys are absent, though an explicit
 * JSON null still leaves them null.
 */
data class AddToCartNotificationItem(

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("brand")
        val brand: String? = null,

        @SerializedName("price")
        val price: Price? = Price(),

        @SerializedName("originalPrice")
        val originalPrice: Price? = Price(),

        @SerializedName("id")
        val id: Int? = null,

        @SerializedName("image")
        val image: String? = null,

        @SerializedName("link")
        val link: String? = null) : Serializable
