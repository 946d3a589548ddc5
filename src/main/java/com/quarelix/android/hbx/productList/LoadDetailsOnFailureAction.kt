/*
 * Callback that, when invoked, makes the given fragment load its product details.
 */
package com.quarelix.android.hbx.productList

internal class LoadDetailsOnFailureAction(
    private val fragment: ProductPagerItemLandscapeFragment
) : () -> Unit {

    override fun invoke() = fragment.loadProductDetails()

}
