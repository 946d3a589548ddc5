/*
 * Serializable holder for selected wish ids, the matching wish items and a wishlist id, which
 * defaults to -1.
 */
package com.tallatia.hbstore.databinding.model

import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish

import java.io.Serializable

data class MoveWish(
    var selectedWishItemIds: ArrayList<Long> = ArrayList(),
    var selectedWishItems: ArrayList<ShopWish> = ArrayList(),
    var wishlistId: Long = -1
) : Serializable
