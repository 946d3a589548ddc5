/*
 * Zero-argument provider that returns the ProductListUserAction singleton whenever invoked.
 */
package com.quarelix.android.hbx.productList

internal object ProductListActionProvider : () -> ProductListUserAction {
    override fun invoke() = ProductListUserAction.getInstance()
}
