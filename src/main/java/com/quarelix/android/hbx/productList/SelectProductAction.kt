package com.quarelix.android.hbx.productList

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Removes the given product from the recent scans through the fragment's view model; invoking it
 * does nothing else.
 */
class SelectProductAction(private val fragment: BarcodeScannerFragment) : Function1<Product, Unit> {
    override fun invoke(product: Product) {
        BarcodeScannerFragment.getViewModel(
            fragment = fragment,
        ).removeRecentScan(
            product = product,
        )
    }
}
