package com.tallatia.hbstore.pages.wishlist.viewModel

// Errors of the remote wishes flow are ignored.
internal suspend fun WishesViewModel.onRemoteWishesError(e: Throwable) {
}
