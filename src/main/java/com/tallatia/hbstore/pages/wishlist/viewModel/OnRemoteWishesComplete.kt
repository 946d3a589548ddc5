package com.tallatia.hbstore.pages.wishlist.viewModel

// Nothing to do when the remote wishes flow completes.
internal suspend fun WishesViewModel.onRemoteWishesComplete() {
}
