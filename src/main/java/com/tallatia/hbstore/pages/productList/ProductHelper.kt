/*
 * Adds product-page helpers as extensions. Two of them launch screens, the size-recommendation
 * activity and the size-and-fit link, and both act only when the host is MainActivity. A third
 * picks a default variant, and a fourth maps product flags and the current selection to an
 * add-to-bag button state through a fixed priority chain.
 */
package com.tallatia.hbstore.pages.productList

import android.content.Intent
import com.quarelix.android.hbx.revamp.product.Variant
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel.Companion.AddToBagButtonState
import com.tallatia.hbstore.pages.sizing.FindSizeActivity
import com.tallatia.hbstore.pages.sizing.FindSizeActivity.SizeRecommendationType
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.link.openLink
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

internal fun BaseFragment.startSizeRecommendation(product: Product) {
    // last() throws if categories is empty; the name of the final category is sent as an extra.
    val category = product.categories.last()
    val categoryName = category.name
    // The type stays None unless recommendation is enabled and the type is UPPER_BODY or
    // LOWER_BODY.
    val recommendationType = if (product.isSizeRecommendationEnabled) {
        when (product.sizeRecommendationType) {
            Product.RecommendationType.UPPER_BODY -> {
                SizeRecommendationType.UpperBody
            }
            Product.RecommendationType.LOWER_BODY -> {
                SizeRecommendationType.LowerBody
            }
            else -> {
                SizeRecommendationType.None
            }
        }
    } else {
        SizeRecommendationType.None
    }
    getActivity()?.let { activity ->
        if (activity is MainActivity) {
            val intent = Intent(activity, FindSizeActivity::class.java)
            intent.putExtra("com.hbx.android.sizing.findSize.recommendationType", recommendationType)
            intent.putExtra("com.hbx.android.sizing.findSize.cateName", categoryName)
            intent.putExtra("com.hbx.android.sizing.findSize.product", product)
            activity.startActivity(intent)
        }
    }
}

internal fun BaseFragment.openSizeGuide(product: Product) {
    // Nothing happens when links or sizeAndFit is null; a null href opens "", while analytics
    // receives the raw href.
    product.links?.sizeAndFit?.let { link ->
        getActivity()?.let { activity ->
            if (activity is MainActivity) {
                activity.openLink(
                    link.href ?: "",
                    activity.getString(R.string.size_guide),
                    FirebaseAnalyticsScreenViewPara(
                        "size_guide", "product",
                        link.href, activity.getString(R.string.size_guide),
                    )
                )
            }
        }
    }
}

internal fun Product?.getDefaultVariant() : Variant? {
    if (this == null) {
        return null
    }
    val variants = this.variants ?: return null
    // Requires exactly one variant with availableQuantity > 0, and then returns masterVariant
    // after updateStockStatus rather than that variant. For example, one variant with quantity 3
    // gives the master variant, while quantity 0 or two variants give null.
    return if (variants.size == 1
        && (variants.firstOrNull()?.availableQuantity ?: 0) > 0) {
        this.masterVariant.updateStockStatus()
    } else {
        null
    }
}

internal fun Product.getAddToBagButtonState(
    currentState : AddToBagButtonState,
    isLogin : Boolean,
    selectedSpec : ProductSpecSelection
) : AddToBagButtonState {
    // In-progress and completed add-to-cart states are kept as they are, so re-evaluation never
    // resets them.
    if (currentState == AddToBagButtonState.ButtonStateAddedToCart
        || currentState == AddToBagButtonState.ButtonStateAddingToCart) {
        return currentState
    }
    // The first match wins: sold out, restricted, non-purchasable, member-only while logged out,
    // size needed, then ready. For example, a sold-out member-only product shown to a logged-out
    // user gives SoldOut. A null isRestricted or isMemberOnly counts as false.
    return if (isSoldOut) {
        AddToBagButtonState.ButtonStateSoldOut
    } else if (isRestricted == true) {
        AddToBagButtonState.ButtonStateRestricted
    } else if (nonPurchasable) {
        AddToBagButtonState.ButtonStateNonPurchasable
    } else if (isMemberOnly == true && !isLogin) {
        AddToBagButtonState.ButtonStateLoginToBuy
    } else if (hasVariance() && selectedSpec.size == null) {
        AddToBagButtonState.ButtonStateSelectSize
    } else {
        AddToBagButtonState.ButtonStateReady
    }
}
