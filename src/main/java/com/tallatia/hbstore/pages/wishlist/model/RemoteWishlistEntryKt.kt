/*
 * Maps a ShopWish to a RemoteWishlistEntry, storing 0 when productId is null and leaving both
 * flags false.
 */
package com.tallatia.hbstore.pages.wishlist.model

import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish

fun ShopWish.toRemoteWishlistEntry(wishlistId: Long?): RemoteWishlistEntry {
    return RemoteWishlistEntry(
        wishlistId = wishlistId,
        wishId = this.id,
        productId = this.productId ?: 0,
        productName = ""
    )
}
