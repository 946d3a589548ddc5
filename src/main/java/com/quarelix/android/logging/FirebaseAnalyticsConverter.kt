/*
 * Converts store models (feature blocks, promo bars, cart lines and products) into Firebase
 * Analytics parameter Bundles for promotion and item events. The list builders produce one Bundle
 * per item by handing each element to a per-item builder. Every cart and product path ends in
 * fillProductBundle. Text values are cut to 99 characters with take(99), slot numbers are 1-based
 * positions, and itemCategoryName decides which category levels get a key.
 */
package com.quarelix.android.logging

import android.net.Uri
import android.os.Bundle
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.google.firebase.analytics.FirebaseAnalytics
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.utils.base.buildArguments
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Maps a zero-based category depth to a Firebase item category key: 0 gives item_category and 4
 * gives item_category5. Any other depth gives null, so the caller skips that level.
 */
fun itemCategoryName(level: Int): String? {
    return when (level) {
        0 -> "item_category"
        1 -> "item_category2"
        2 -> "item_category3"
        3 -> "item_category4"
        4 -> "item_category5"
        else -> null
    }
}

fun FeatureBlockDisplay.featureBlockBundles(selectedIndex: Int): ArrayList<Bundle> {

    val featureBlockBundles = arrayListOf<Bundle>()

    // -1 means report every item; slots are index + 1, so the third item gets slot 3.
    if (selectedIndex == -1) {
        this.items.forEachIndexed { index, featureBlockItem ->
            featureBlockBundles.add(featureBlockItem.featureBlockBundle(index + 1, this.code ?: ""))
        }
    } else {
        // Any other selectedIndex is used without a range check, so it must lie within items or
        // the lookup throws.
        featureBlockBundles.add(
            items[selectedIndex].featureBlockBundle(
                selectedIndex + 1,
                this.code ?: ""
            )
        )
    }

    return featureBlockBundles

}

fun FeatureBlockItemDisplay.featureBlockBundle(
    index: Int,
    parentLocation: String
): Bundle =
    buildArguments {
        // Each text value keeps only its first 99 characters.
        this.putString(
            FirebaseAnalytics.Param.PROMOTION_ID,
            code?.take(99)
        )
        this.putString(
            FirebaseAnalytics.Param.PROMOTION_NAME,
            name.take(99)
        )
        // parentLocation is the block's code, or an empty string when the block has none.
        this.putString(
            FirebaseAnalytics.Param.LOCATION_ID,
            parentLocation
        )
        this.putString(
            "creative_slot",
            index.toString()
        )
        // The creative name prefers the video URL and falls back to the image link; with neither
        // it is stored as null.
        this.putString(
            FirebaseAnalytics.Param.CREATIVE_NAME,
            video?.videoUrl ?: image?.self?.href
        )
    }

fun PromoBar.promoBarBundles(selectedIndex: Int): ArrayList<Bundle> {

    val promoBarBundles = arrayListOf<Bundle>()

    if (selectedIndex == -1) {
        this.items.forEachIndexed { index, promoBarItem ->
            promoBarBundles.add(promoBarItem.promoBarItemBundle(index + 1))
        }
    } else {
        // Unlike feature blocks, an out-of-range index is ignored here and the returned list stays
        // empty.
        if (selectedIndex < items.size)
            promoBarBundles.add(
                items[selectedIndex]!!.promoBarItemBundle(
                    selectedIndex + 1
                )
            )
    }

    return promoBarBundles

}

fun PromoBarItem.promoBarItemBundle(index: Int): Bundle =
    buildArguments {
        this.putString(
            FirebaseAnalytics.Param.PROMOTION_ID,
            name?.take(99)
        )
        this.putString(
            FirebaseAnalytics.Param.PROMOTION_NAME,
            display?.take(99)
        )
        // Every promo bar item shares the same fixed location value.
        this.putString(
            FirebaseAnalytics.Param.LOCATION_ID,
            "promo-bar"
        )
        this.putString(
            "creative_slot",
            index.toString()
        )
    }

fun CartResponse.cartBundles(): ArrayList<Bundle> = arrayListOf<Bundle>().apply {
    // Cart lines without a product add nothing. The variant is the first option value, and no list
    // name or id is attached.
    items?.forEach {
        it.let { item ->
            item.product?.productBundle(
                item.variant.optionValues.firstOrNull()?.value,
                item.quantity,
                null,
                null,
            )
        }?.let { itemBundle ->
            this.add(itemBundle)
        }
    }
}

fun Product.productBundles(variant: String?, quantity: Int): ArrayList<Bundle> =
    arrayListOf<Bundle>().apply {
        // Wraps a single product as a one-element list, with no list name or id.
        this.add(productBundle(variant, quantity, null, null))
    }

fun Product.productBundle(variant: String?, quantity: Int, listName: String?, listId: String?) =
    buildArguments {
        this@productBundle.fillProductBundle(variant, quantity, listName, listId, this)
    }

private fun Product.fillProductBundle(
    variant: String?,
    quantity: Int,
    listName: String?,
    listId: String?,
    bundle: Bundle
) {
    // The id is written in base 10, then cut to 99 characters like the other text values.
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId.toString(10).take(99))
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, code?.take(99))
    bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, brands.firstOrNull()?.code?.lowercase()?.take(99))

    // A null or empty variant is reported as N/A.
    bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, if (variant.isNullOrEmpty()) "N/A" else variant?.take(99))
    // Price is the line total in major units: an amount of 2500 with quantity 2 gives 5000 / 100.0
    // = 50.0.
    bundle.putDouble(FirebaseAnalytics.Param.PRICE, priceInUsd.amountOrZero * quantity / 100.toDouble())
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, priceInUsd?.currency?.take(99))
    bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity.toLong())
    // List name and id are added only when non-empty, so items outside a list carry neither key.
    if (listName != null && listName.isNotEmpty()) {
        bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, listName)
    }
    if (listId != null && listId.isNotEmpty()) {
        bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, listId)
    }

    // Categories are keyed by position, so only the first five get a key and later ones are
    // dropped.
    categories.forEachIndexed { index, category ->
        itemCategoryName(index)?.let { categoryKey ->
            bundle.putString(categoryKey, category.name.take(99))
        }
    }
}

/**
 * Rebuilds the URI without its query string: a value ending in ?a=1 loses that part, while scheme,
 * host and path stay.
 */
internal fun String.stripUrlQuery(): String {

    return Uri.parse(this).buildUpon()
        .clearQuery()
        .build()
        .toString()
}
