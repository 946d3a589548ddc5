package com.tallatia.hbstore.pages.productList.viewModel

// Nothing to do once the size recommendation request completes.
private suspend fun sizeRecommendationCompleted() {
}
