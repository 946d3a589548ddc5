package com.tallatia.hbstore.pages.productList.viewModel

// Errors of the size recommendation request are ignored.
private suspend fun sizeRecommendationFailed(it: Throwable) {
}
