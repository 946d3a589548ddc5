package com.tallatia.hbstore.pages.productList.viewModel

// Nothing to do once the product details request completes.
private suspend fun productDetailsCompleted() {
}
