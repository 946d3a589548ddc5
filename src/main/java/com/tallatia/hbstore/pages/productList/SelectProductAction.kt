/*
 * Product callback that passes the selected product to the fragment view model's
 * onProductSelected.
 */
package com.tallatia.hbstore.pages.productList

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class SelectProductAction(private val fragment: BarcodeScannerFragment) : (Product) -> Unit {
    override fun invoke(product: Product) = fragment.viewModel.onProductSelected(product)
}
