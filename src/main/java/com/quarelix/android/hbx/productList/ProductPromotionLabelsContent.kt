/*
 * Composable wrapper that renders the promotion labels of its product through
 * ProductPromotionLabels.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.productList.views.ProductPromotionLabels
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductPromotionLabelsContent(
  private val product: Product
)
{
  @Composable
  operator fun invoke()
  {
    ProductPromotionLabels(labels = product.promotionLabels)
  }
}
