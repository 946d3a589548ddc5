package com.quarelix.android.hbx.productList

/**
 * Function object that asks the fragment to load the product details again each time it is
 * invoked.
 */
class ReloadProductDetailsOnResponse(
    private val fragment: ProductPagerItemFragment
): () -> Unit {
    override fun invoke() {
        fragment.loadProductDetails()
    }
}
