/*
 * Request body that sends product IDs under "product_ids"; the list is empty unless the caller
 * passes one.
 */
package com.quarelix.android.hbx.products.requests

import com.google.gson.annotations.SerializedName

data class ProductIds(

    @SerializedName("product_ids")
    val productIds: List<Long> = mutableListOf()
)
