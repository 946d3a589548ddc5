/*
 * Turns each link tap in the product section into a navigation step on the pager fragment. Four
 * branches push a fragment with navigateTo and then post a matching title through EBus, so the
 * title follows the pushed screen. Find-your-size instead starts an activity for a result, and
 * other events are ignored. The crash helper, logging manager and cache managers are fetched from
 * the fragment at tap time; the handler keeps only the product and the fragment.
 */
package com.quarelix.android.hbx.productList

import android.content.Intent
import android.os.Bundle
import com.quarelix.android.hbx.productList.ProductVariantPickerDialogFragment.SizeRecommendationType
import com.quarelix.android.hbx.productList.models.ProductLinkEvent
import com.quarelix.android.hbx.revamp.product.priceInCents
import com.quarelix.android.hbx.sizing.FindSizeActivity
import com.quarelix.android.hbx.utils.findLocalizedLink
import com.quarelix.android.logging.logSizingClick
import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.v4dialog.SizingFragment
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

class ProductLinkEventHandler(
    private val product: Product,
    private val fragment: ProductPagerItemFragment
): (ProductLinkEvent) -> Unit {
    override fun invoke(it: ProductLinkEvent) {
        when (it) {
            ProductLinkEvent.ProductDetailsClick -> {
                // The details screen needs links and a first brand with a non-empty id. If these
                // are not loaded yet, the tap is recorded as a non-fatal exception and then
                // dropped.
                if (product.links == null || product.brands[0].id.isEmpty()) {
                    fragment.getCrashlyticsHelperOf().recordException(IllegalStateException(
                        "tap on product detail button before finish loading"
                    ))
                    return
                }
                fragment.navigateTo(ProductSummaryNavigationFragment.newInstance(product))
                EBus.updateTitle(fragment.getString(R.string.product_details))
            }
            ProductLinkEvent.ReturnPolicyClick -> {
                // Does nothing when no localized links are cached or when they have no
                // shop_returns entry with a URL.
                val links = fragment.getEndpointCacheManagerOf().localizedLinks ?: return
                val url = links.findLocalizedLink("shop_returns")?.url ?: return
                fragment.navigateTo(CustomWebViewFragment.newInstance(url))
                EBus.updateTitle(fragment.resources.getString(R.string.returns_policy))
            }
            ProductLinkEvent.SizingClick -> {
                // Logs the sizing tap with the result of priceInCents divided by 100.0, so 12500
                // is logged as 125.0.
                fragment.getLoggingManagerOf().logSizingClick(
                    product.productId.toString(),
                    priceInCents(product.priceInUsd) / 100.0
                )

                val fragmentObj = SizingFragment.newInstance()
                val arguments = Bundle()
                // Passes the sizing URL under this argument key; the value is null when the
                // product has no sizing link.
                arguments.putString("com.hbx.android.sizing.url", product.links?.sizing?.href)
                fragmentObj.arguments = arguments
                // launch SizingFragment dialog
                fragment.navigateTo(fragmentObj)
                EBus.updateTitle(fragment.getString(R.string.sizing))
            }
            ProductLinkEvent.FindYourSizeClick -> {
                // Uses the last category's name for sizing, so categories [Men, Shoes, Sneakers]
                // give Sneakers. With no categories the name is empty.
                val recName = if (product.categories.size > 0) {
                    product.categories[product.categories.size - 1].name
                } else {
                    ""
                }

                // A disabled recommendation overrides the type. Only UPPER_BODY and LOWER_BODY map
                // to a body type, and any other type becomes None.
                val recommendationType = when {
                    !product.isSizeRecommendationEnabled -> SizeRecommendationType.None
                    product.sizeRecommendationType == Product.RecommendationType.UPPER_BODY -> SizeRecommendationType.UpperBody
                    product.sizeRecommendationType == Product.RecommendationType.LOWER_BODY -> SizeRecommendationType.LowerBody
                    else -> SizeRecommendationType.None
                }

                // start FindSizeActivity
                val intent = Intent(fragment.context, FindSizeActivity::class.java)
                intent.putExtra("com.hbx.android.sizing.findSize.recommendationType", recommendationType)
                intent.putExtra("com.hbx.android.sizing.findSize.cateName", recName)
                intent.putExtra("com.hbx.android.sizing.findSize.product", product)
                // Request code 256 identifies this launch when the result comes back to the
                // fragment.
                fragment.startActivityForResult(intent, 256)
            }
            ProductLinkEvent.MoreFromBrandClick -> {
                // fetch products form given brand
                val brandName = product.brandName
                // A missing brandUrl is recorded as a non-fatal exception and replaced by a URL
                // built from the brand slug, so the brand listing still opens.
                val brandUrl = product.brandUrl ?: run {
                    fragment.getCrashlyticsHelperOf().recordException(
                        NullPointerException("brandUrl is null; product.name=${product.name}")
                    )
                    "https://store.example//brands/" + product.brandSlug
                }

                // Stores the brand URL in the list cache before the listing opens. This is skipped
                // when the fragment has no list cache manager.
                fragment.getListCacheManager()?.setBrandUrl(brandUrl)

                // Opens a brand listing tagged related_brand_list and passes the brand's API link
                // when the product has one.
                val targetFragment = ProductsListingFragment.newInstance(
                    brandName,
                    brandUrl,
                    "related_brand_list",
                    product.links?.brand?.href
                )
                fragment.navigateTo(targetFragment)
                EBus.updateTitle(brandName)
            }
            else -> return
        }
    }
}
