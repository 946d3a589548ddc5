/*
 * Sets the wishlist icon directly from the reported flag, without inverting it or clearing the
 * in-progress state.
 */
package com.quarelix.android.hbx.productList

internal fun ProductPagerFragment.applyWishlistStatus(exists: Boolean) {
    setWishlistIcon(exists)
}
