/*
 * Supplies the shared ProductListUserAction instance through a no-argument function interface.
 */
package com.quarelix.android.hbx.productList

@Suppress("ClassName")
internal object ProductListUserActionProvider : Function0<ProductListUserAction> {
  override fun invoke(): ProductListUserAction = ProductListUserAction.getInstance()
}
