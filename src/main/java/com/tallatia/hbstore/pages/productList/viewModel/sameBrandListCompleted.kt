package com.tallatia.hbstore.pages.productList.viewModel

// Nothing to do once the same brand list request completes.
private suspend fun sameBrandListCompleted() {
}
