/*
 * Deletes the item's wishlist id through remoteStore; skipped entirely when remoteStore is null.
 */
package com.tallatia.hbstore.databinding.viewmodel

import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist

suspend fun removeWishlistRemotely(model: WishesViewModel, wishlistItem: ShopWishlist) {
    model.remoteStore?.deleteWishlist(wishlistItem.id)
}
