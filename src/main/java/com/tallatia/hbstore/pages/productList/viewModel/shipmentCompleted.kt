package com.tallatia.hbstore.pages.productList.viewModel

// Nothing to do once the shipment request completes.
private suspend fun shipmentCompleted() {
}
