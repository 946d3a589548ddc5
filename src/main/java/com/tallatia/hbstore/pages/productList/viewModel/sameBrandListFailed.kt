package com.tallatia.hbstore.pages.productList.viewModel

// Errors of the same brand list request are ignored.
private suspend fun sameBrandListFailed(it: Throwable) {
}
