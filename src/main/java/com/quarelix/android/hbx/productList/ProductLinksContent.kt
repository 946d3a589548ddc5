/*
 * Composable wrapper that renders ProductLinksSection for value and routes its link events to a
 * LinkEventHandler built from product, fragment and view, which are passed separately from value.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.productList.ProductPagerItemLandscapeFragment.ProductDescriptionView
import com.quarelix.android.hbx.productList.views.ProductLinksSection
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductLinksContent(
  private val value: Product,
  private val product: Product,
  private val fragment: ProductPagerItemLandscapeFragment,
  private val view: ProductDescriptionView
)
{
  @Composable
  operator fun invoke()
  {
    ProductLinksSection(value, LinkEventHandler(product, fragment, view))
  }
}
