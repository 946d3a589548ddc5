/*
 * Serializable holder for the selected wish ids and items plus a target wishlist id, which
 * defaults to -1L.
 */
package com.tallatia.hbstore.pages.wishlist.model

import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import java.io.Serializable

data class MoveWish(
    var selectedWishItemIds: ArrayList<Long> = ArrayList(),
    var selectedWishItems: ArrayList<ShopWish> = ArrayList(),
    var wishlistId: Long = -1L,
) : Serializable
