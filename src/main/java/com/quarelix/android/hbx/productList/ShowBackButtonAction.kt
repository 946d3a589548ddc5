/*
 * Shows the fragment's back button when nested, with no readiness check.
 */
package com.quarelix.android.hbx.productList

private class ShowBackButtonAction(private val productsFragment: ProductsFragment) : () -> Unit {
    override fun invoke() {
        productsFragment.showBackButtonIfNested()
    }
}
