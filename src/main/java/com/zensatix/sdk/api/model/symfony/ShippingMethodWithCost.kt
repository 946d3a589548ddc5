/*
 * Gson pairing of a ShippingMethod with its amount as a Long. Both values are required constructor
 * parameters, and data-class equality compares them together.
 */
package com.zensatix.sdk.api.model.symfony

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.ShippingMethod
import java.io.Serializable

data class ShippingMethodWithCost(@SerializedName("method") var method: ShippingMethod, @SerializedName("amount") var amount: Long) : Serializable
