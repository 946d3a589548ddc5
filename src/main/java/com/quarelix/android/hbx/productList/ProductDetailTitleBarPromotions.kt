/*
 * Composable that renders the product's promotion labels through ProductPromotionLabels and passes
 * them unchanged.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.productList.views.ProductPromotionLabels
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

@Composable
fun ProductDetailTitleBarPromotions(product: Product) {
    ProductPromotionLabels(product.promotionLabels)
}
