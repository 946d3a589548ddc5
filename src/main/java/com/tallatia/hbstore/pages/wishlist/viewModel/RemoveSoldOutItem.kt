/*
 * Deletes the given sold-out wishes through the repository's guest delete, drops them from the
 * displayed list, then clears the busy flag.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import com.tallatia.hbstore.pages.wishlist.model.WishesDisplayObject

internal fun WishesViewModel.removeSoldOutItem(soldOutDisplayList: List<WishesDisplayObject>) {
    val removeList: MutableList<Long> = soldOutDisplayList.map {
        // A display object without a product contributes id 0.
        it.product?.productId ?: 0
    }.toMutableList()
    wishlistRepository.deleteMultiWishForGuest(removeList)
    removeDisplayObjectsById(removeList)
    getDisplayState().isBusy = false
}
