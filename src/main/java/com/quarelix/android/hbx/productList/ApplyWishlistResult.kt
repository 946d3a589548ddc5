package com.quarelix.android.hbx.productList

/**
 * Called after a wishlist toggle finishes; existsInWishlist is the state before the toggle, so the
 * icon shows its negation.
 */
internal fun ProductPagerFragment.applyWishlistResult(existsInWishlist: Boolean) {
    // Flip the icon only while the cache still points at the product that was tapped
    if (revampCache?.currentIndex == currentProductIndex) {
        setWishlistIcon(!existsInWishlist)
    }
    setWishlistInProgress(false)
    // Reset to -1 so later results match no pending tap.
    currentProductIndex = -1
}
