package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.productList.ProductPagerItemLandscapeFragment.ProductDescriptionView
import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial
import java.util.Locale

/**
 * Event handler for when a disclaimer label is tapped
 *
 * A specialized function type that handles [ProductSpecial] model click event
 */
class DisclaimerClickHandler(
  private val view: ProductDescriptionView
) : Function1<ProductSpecial, Unit>
{
  override fun invoke(special: ProductSpecial)
  {
    // Without a parent fragment nothing is navigated, but the title is still posted below.
    val fragment = view.parentFragment
    if (fragment != null) {
      // Only the first link is used; a missing link or URL opens the web view with an empty
      // string.
      special._links.firstOrNull()?.linkUrl.orEmpty().also { given ->
        fragment.navigateTo(CustomWebViewFragment.newInstance(given))
      }
    }

    val category = "Disclaimer".toUpperCase(Locale.ROOT)
    EBus.postTitle(category)
  }
}
