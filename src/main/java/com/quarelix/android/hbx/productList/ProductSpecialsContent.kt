/*
 * Composable wrapper that shows the product's specials and disclaimers, using empty lists when
 * either is null, and sends disclaimer taps to a DisclaimerClickHandler for the given view.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.productList.ProductPagerItemLandscapeFragment.ProductDescriptionView
import com.quarelix.android.hbx.productList.views.ProductSpecialAndDisclaimerSection
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductSpecialsContent(
  private val product: Product,
  private val view: ProductDescriptionView
)
{
  @Composable
  operator fun invoke()
  {
    ProductSpecialAndDisclaimerSection(
      specials = product.specials ?: arrayListOf(),
      disclaimers = product.disclaimers ?: arrayListOf(),
      onTapDisclaimer = DisclaimerClickHandler(view))
  }
}
