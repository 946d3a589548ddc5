/*
 * One wishlist entry, naming its product by a string under the product key.
 */
package com.quarelix.android.hbx.revamp.wishlist

import com.google.gson.annotations.SerializedName

data class WishRequest (
    @SerializedName("product")
    var product: String? = null
)
