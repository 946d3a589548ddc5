/*
 * Extension functions on LoggingManager for wishlist actions. Most of them build a named
 * FirebaseAnalyticsEvent from their arguments and log it. logWishlistItemList is the exception: it
 * passes the wishlist's products on to logViewItemList.
 */
package com.quarelix.android.logging

import com.quarelix.android.hbx.createBundle
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish

fun LoggingManager.logCreateWishlist(name: String){
    logEvent(FirebaseAnalyticsEvent("create_wishlist", createBundle {
        putString("name", name)
    }))
}

/**
 * The item price is stored under the "value" key.
 */
fun LoggingManager.logRemoveWishlistItem(name: String, price: Double, itemId: String){
    logEvent(FirebaseAnalyticsEvent("remove_item_wishlist", createBundle {
        putString("name", name)
        putDouble("value", price)
        putString("item_id", itemId)
    }))
}

fun LoggingManager.logRemoveWishlist(name: String, numbOfItem: Int){
    logEvent(FirebaseAnalyticsEvent("remove_wishlist", createBundle {
        putString("name", name)
    }))
}

fun LoggingManager.logWishlistItemList(wishesList: List<ShopWish>, startIndex: Int, listName: String){

    // Wishes with a null product are dropped. For example, three wishes whose middle product is
    // null give a two-item list.
    val productList = wishesList.mapNotNull {
        it.product
    }

    // The products are copied into an ArrayList and listName is wrapped in a ResponseMetadata.
    // startIndex is passed through unchanged.
    this.logViewItemList(
        startIndex,
        ArrayList<Product>(productList),
        ResponseMetadata(listName)
    )

}

/**
 * Only the wishlist name is put in the bundle.
 */
fun LoggingManager.logViewWishlist(name: String, numbOfItem: Int){
    logEvent(FirebaseAnalyticsEvent("view_wishlist", createBundle {
        putString("name", name)
    }))
}
