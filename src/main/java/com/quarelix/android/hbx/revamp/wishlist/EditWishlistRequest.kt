/*
 * Gson body for editing a wishlist; its name is private, so other code sets it only through the
 * constructor.
 */
package com.quarelix.android.hbx.revamp.wishlist

import com.google.gson.annotations.SerializedName

data class EditWishlistRequest (
    @SerializedName("name")
    private var name: String? = null,
    @SerializedName("wishes")
    var wishes: List<WishRequest>? = null
)
