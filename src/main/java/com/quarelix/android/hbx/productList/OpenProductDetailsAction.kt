/*
 * Opens the details screen for a chosen product: the product is serialised to JSON with Gson,
 * passed to ProductDetailsFragment.createWithProduct with no content title, and swapped in by the
 * scanner fragment's replaceFragment.
 */
package com.quarelix.android.hbx.productList

import com.google.gson.Gson
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class OpenProductDetailsAction(
    private val fragment: BarcodeScannerFragment
) : Function1<Product, Unit> {
    override fun invoke(product: Product) {
        val json = Gson().toJson(product)
        fragment.replaceFragment(
            fragment = ProductDetailsFragment.createWithProduct(
                productJson = json,
                contentTitle = null,
            )
        )
    }
}
