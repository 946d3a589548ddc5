/*
 * Logs wishlist actions as Firebase Analytics events through LoggingManager extensions, each
 * filling a Bundle through a private put helper and sending it under a fixed event name.
 * logWishlistItems instead reuses logViewItemList, turning a page of wishes into a product list
 * named after the wishlist.
 */
package com.tallatia.hbstore.logging

import android.os.Bundle
import com.tallatia.hbstore.utils.base.buildArguments
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish

///**********************  Wishlist Event Logging Start ******************
fun LoggingManager.logCreateWishlist(name: String) {
    logEvent(
        FirebaseAnalyticsEvent(
            "create_wishlist", buildArguments {
                putCreateWishlistParams(name, this)
            }
        )
    )
}

private fun putCreateWishlistParams(name: String, bundle: Bundle) {
    bundle.putString("name", name)
}

fun LoggingManager.logRemoveItemWishlist(name: String, price: Double, itemId: String) {
    logEvent(
        FirebaseAnalyticsEvent(
            "remove_item_wishlist", buildArguments {
                putRemoveItemWishlistParams(name, price, itemId, this)
            }
        )
    )
}

/**
 * The price argument of logRemoveItemWishlist is written under the key value.
 */
private fun putRemoveItemWishlistParams(name: String, value: Double, itemId: String, bundle: Bundle) {
    bundle.putString("name", name)
    bundle.putDouble("value", value)
    bundle.putString("item_id", itemId)
}

fun LoggingManager.logRemoveWishlist(name: String, numbOfItem: Int) {
    logEvent(
        FirebaseAnalyticsEvent(
            "remove_wishlist", buildArguments {
                // The event carries only the wishlist name.
                putRemoveWishlistParams(name, this)
            }
        )
    )
}

private fun putRemoveWishlistParams(name: String, bundle: Bundle) {
    bundle.putString("name", name)
}

fun LoggingManager.logWishlistItems(wishesList: List<ShopWish>, startIndex: Int, listName: String) {
    // Wishes whose product is null are skipped, so the list can be shorter than wishesList, and
    // order is kept.
    val list = arrayListOf<Product>().also {
        wishesList.forEach { item -> item.product?.also { product -> it.add(product) } }
    }
    // startIndex is passed on unchanged, and listName is wrapped in a ResponseMetadata as the list
    // argument of logViewItemList.
    logViewItemList(startIndex, list, ResponseMetadata(listName))
}

fun LoggingManager.logViewWishlist(name: String) {
    logEvent(
        FirebaseAnalyticsEvent(
            "view_wishlist", buildArguments {
                putViewWishlistParams(name, this)
            }
        )
    )
}

private fun putViewWishlistParams(name: String, bundle: Bundle) {
    bundle.putString("name", name)
}
///**********************  Wishlist Event Logging End ******************
