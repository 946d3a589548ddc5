/*
 * Shows a details screen for the given product through the fragment's replaceFragment.
 */
package com.tallatia.hbstore.pages.productList

import com.google.gson.Gson
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class OpenProductDetailsAction(
    private val fragment: BarcodeScannerFragment
) : (Product) -> Unit {
    override fun invoke(product: Product) = with(fragment) {
        // The product is passed as a JSON string built by a new Gson instance, and the second
        // argument is null.
        replaceFragment(
            ProductDetailsFragment.newInstance(
                productJson = Gson().toJson(product),
                null
            )
        )
    }
}
