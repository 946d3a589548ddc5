/*
 * Retry action that reloads the same URL and page through ProductsFragment.loadProductsPage when
 * it is invoked.
 */
package com.quarelix.android.hbx.productList

private class ProductsRetryOnResponse(private val productsFragment: ProductsFragment,
                                      private val url: String?,
                                      private val page: Int) : () -> Unit {
    override fun invoke() {
        ProductsFragment.loadProductsPage(productsFragment, url, page)
    }
}
