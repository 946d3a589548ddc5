/*
 * A no-argument action that does nothing when it is invoked.
 */
package com.quarelix.android.hbx.productList

private object ProductsEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
