package com.tallatia.hbstore.pages.productList.viewModel

// Errors of the shipment request are ignored.
private suspend fun shipmentFailed(it: Throwable) {
}
