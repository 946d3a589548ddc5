/*
 * Dispatches each product link tap to its destination. Most branches push a fragment through
 * fragment.navigateTo and then post a title on EBus. The find-size branch instead starts
 * FindSizeActivity for a result. The handler keeps the product, hosting fragment and description
 * view given at construction and reads the product's fields each time it is invoked. Some missing
 * product data is reported through crashlyticsHelperOf().g and handled by returning early or
 * falling back, not by throwing.
 */
package com.quarelix.android.hbx.productList

import android.content.Intent
import android.os.Bundle
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.productList.ProductPagerItemLandscapeFragment.ProductDescriptionView
import com.quarelix.android.hbx.productList.models.ProductLinkEvent
import com.quarelix.android.hbx.sizing.FindSizeActivity
import com.quarelix.android.hbx.utils.findLocalizedLink
import com.quarelix.android.logging.logProductsListingAndDetailsEvent
import com.quarelix.android.hbx.revamp.product.priceInCents
import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.v4dialog.SizingFragment
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

/**
 * Event handler of product link items
 *
 * A specialized function type that handles [ProductLinkEvent]
 */
class LinkEventHandler(
  private val product: Product,
  private val fragment: ProductPagerItemLandscapeFragment,
  private val view: ProductDescriptionView
) : (ProductLinkEvent)->Unit
{
  override fun invoke(event: ProductLinkEvent)
  {
    when (event) {
      ProductLinkEvent.ProductDetailsClick -> {

        // Details open only once links is set and the first brand's name is non-empty; otherwise
        // the tap is reported and ignored.
        if (product?.links == null || product.brands[0].name == "") {
          fragment.crashlyticsHelperOf().g(
            IllegalStateException("tap on product detail button before finish loading")
          )
          return
        }

        fragment.navigateTo(ProductSummaryNavigationFragment.newInstance(product))
        EBus.postTitle(fragment.getString(R.string.product_details))
      }

      ProductLinkEvent.SizingClick -> {

        // The price is turned from cents into a whole-unit value, e.g. 12500 cents logs 125.0.
        fragment.loggingManagerOf().logProductsListingAndDetailsEvent(
          product?.productId.toString(),
          product.priceInUsd.priceInCents() / 100.0
        )

        val sizingFragment = SizingFragment.newInstance().apply {
          // set url if we have it on file
          arguments = Bundle().apply {
            // url is null when the product has no sizing link, and the key is then stored with a
            // null value.
            val url = product.links?.sizing?.href
            putString("com.hbx.android.sizing.url", url)
          }
        }
        fragment.navigateTo(sizingFragment)
        EBus.postTitle(fragment.getString(R.string.sizing))
      }

      ProductLinkEvent.FindYourSizeClick -> {

        // The last category supplies the name, e.g. [Men, Shoes] gives Shoes; an empty list gives
        // an empty string.
        val cateName = if (product.categories.size > 0) {
          product.categories[product.categories.size - 1].name
        } else {
          ""
        }

        // Only UPPER_BODY and LOWER_BODY map to a specific type, and only when recommendation is
        // enabled; every other case yields None.
        val recommendationType = if (product.isSizeRecommendationEnabled) {
          when (product.sizeRecommendationType) {
            Product.RecommendationType.UPPER_BODY -> {
              ProductVariantPickerDialogFragment.SizeRecommendationType.UpperBody
            }
            Product.RecommendationType.LOWER_BODY -> {
              ProductVariantPickerDialogFragment.SizeRecommendationType.LowerBody
            }
            else -> {
              ProductVariantPickerDialogFragment.SizeRecommendationType.None
            }
          }
        } else {
          ProductVariantPickerDialogFragment.SizeRecommendationType.None
        }

        // The activity is started with startActivityForResult, so its result comes back to the
        // fragment's result callback with request code 256.
        val intent = Intent(view.context, FindSizeActivity::class.java).apply {
          putExtra("com.hbx.android.sizing.findSize.recommendationType", recommendationType)
          putExtra("com.hbx.android.sizing.findSize.cateName", cateName)
          putExtra("com.hbx.android.sizing.findSize.product", product)
        }
        // start and wait for result
        fragment.startActivityForResult(intent, 256)
      }

      ProductLinkEvent.ReturnPolicyClick -> {

        // Nothing happens when no localized links are cached or when no shop_returns entry with a
        // url exists.
        fragment.cacheManagerOf().localizedLinks?.let { list: ArrayList<LocalizedLink> ->
          list.findLocalizedLink("shop_returns")?.url?.let { url ->
            fragment.navigateTo(CustomWebViewFragment.newInstance(url))
            EBus.postTitle(view.resources.getString(R.string.returns_policy))
          }
        }
      }

      ProductLinkEvent.MoreFromBrandClick -> {

        val brandName = product.brandName
        // When brandUrl is null, a URL is built from brandSlug and the null is reported, and
        // navigation still goes ahead.
        val brandUrl  = product.brandUrl ?: "https://shop.example//brands/${product.brandSlug}".also {
          fragment.crashlyticsHelperOf().g(NullPointerException("brandUrl is null; product.name=${product.name}"))
        }

        fragment.getProductListCache()?.setCurrentUrl(brandUrl)

        val url = product?.links?.brand?.href
        val listingFragment = ProductsListingFragment.newInstanceForBrand(
          brandName,
          brandUrl,
          "related_brand_list",
          url
        )
        fragment.navigateTo(listingFragment)
        EBus.postTitle(brandName)
      }
    }
  }
}
