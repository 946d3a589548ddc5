/*
 * Opens the wishlist screen for the product's id with the pager fragment as its target under
 * request code 288. It then navigates to that screen, posts the select-wishlist event and logs the
 * selection.
 */
package com.quarelix.android.hbx.productList

import androidx.fragment.app.Fragment
import com.quarelix.android.hbx.wishlist.WishlistMainFragment
import com.quarelix.android.logging.logSelectWishlist
import com.tallatia.hbstore.life.event.EBus
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

private class WishlistSelectionHandler(
    private val product: Product,
    private val fragment: ProductPagerFragment
) {
    fun handle() {
        val newFragment: Fragment = WishlistMainFragment.newInstance(product.productId)
        newFragment.setTargetFragment(fragment, 288)
        fragment.navigateTo(newFragment)
        EBus.post(fragment.getString(R.string.select_wishlist))
        fragment.loggingManager.logSelectWishlist(product)
        // Once navigation has started, it clears the in-progress flag and resets the product index
        // to -1.
        fragment.isWishlistInProgress = false
        fragment.currentProductIndex = -1
    }
}
