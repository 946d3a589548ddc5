/*
 * Holds one recommendation group's code, name and products from JSON; each stays null when its key
 * is absent.
 */
package com.quarelix.android.hbx.revamp.products

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import java.io.Serializable

data class Recommendation(
    @SerializedName("code") val code: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("products") val products: List<Product>? = null
) : Serializable
