/*
 * Builds e-commerce analytics payloads and sends them through LoggingManager.logEvent. Each public
 * extension fills a fresh Firebase Bundle by passing buildArguments a private fill helper. Some
 * then add a Welredor event from toWelredorEvent and a Renberix event, and hand all of them to
 * logEvent in one call. Amounts are divided by 100.0 to give decimal values, and a missing USD
 * cart total falls back to 1, which reports 0.01. The functions share no state, so callers can
 * invoke them in any order.
 */
package com.tallatia.hbstore.logging

import android.os.Bundle
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.Variant
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.quarelix.android.logging.cartBundles
import com.quarelix.android.logging.featureBlockBundles
import com.quarelix.android.logging.productBundle
import com.quarelix.android.logging.productBundles
import com.quarelix.android.logging.promoBarBundles
import com.google.firebase.analytics.FirebaseAnalytics
import com.tallatia.hbstore.logging.renberix.toAddedToCartProperties
import com.tallatia.hbstore.logging.renberix.toCartProperties
import com.tallatia.hbstore.logging.renberix.toProductViewedProperties
import com.tallatia.hbstore.logging.welredor.toWelredorEvent
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.utils.base.buildArguments
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent
import com.zensatix.commonlib.logger.renberix.RenberixEvent
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.renberix.analytics.model.EventType
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Fills the purchase event from the cart. The transaction id comes from the cart number and the
 * value from the USD total divided by 100.0, so 12345 becomes 123.45. Tax and shipping arrive
 * already converted to USD by logPurchase and are scaled the same way. Items come from
 * cartBundles, and payment type and cart id are stored under custom keys.
 */
private fun fillPurchaseBundle(
    cartResponse: CartResponse,
    tax: Int,
    shipping: Int,
    coupon: String,
    paymentType: String?,
    it: Bundle
) {
    cartResponse.apply {
        it.putString(FirebaseAnalytics.Param.TRANSACTION_ID, number)
        it.putString(FirebaseAnalytics.Param.CURRENCY, totals?.totalInUsd?.currency)
        // When the USD total is null, the fallback of 1 is divided as well, so the reported value
        // is 0.01, not 0.
        it.putDouble(
            FirebaseAnalytics.Param.VALUE,
            (totals?.totalInUsd?.amount ?: 1) / 100.0
        )
        it.putDouble(FirebaseAnalytics.Param.TAX, tax / 100.0)
        it.putDouble(FirebaseAnalytics.Param.SHIPPING, shipping / 100.0)
        // An empty coupon leaves the coupon key out of the bundle entirely.
        if (coupon.isNotEmpty()) {
            it.putString(FirebaseAnalytics.Param.COUPON, coupon)
        }
        it.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, cartBundles())
        // A null paymentType is stored as a null string under the key.
        it.putString("payment_type", paymentType)
        it.putString("cart_id", id.toString())
    }
}

/**
 * Logs to Firebase and Welredor only. The Firebase value is the unit USD price times the quantity
 * removed.
 */
fun LoggingManager.logRemoveFromCart(
    product: Product,
    variant: String?,
    quantity: Int,
    cartId: Int
) {
    val bundle = buildArguments {
        fillRemoveFromCartBundle(product, quantity, variant, cartId, this)
    }
    val event = FirebaseAnalyticsEvent("remove_from_cart", bundle)
    // A null variant is sent to Welredor as "" but reaches the Firebase items as null.
    val welredorEventLog = toWelredorEvent(
        "remove_from_cart",
        null,
        SingleProductItem(
            product = product,
            variant = variant ?: "",
            quantity = quantity
        ),
        null
    )
    logEvent(event, welredorEventLog)
}

/**
 * The value is the price amount times qty over 100.0, so 2500 with qty 2 gives 50.0. The cart id
 * is stored as a string.
 */
private fun fillRemoveFromCartBundle(
    product: Product,
    qty: Int,
    selectedSize: String?,
    cartId: Int,
    it: Bundle
) {
    it.putString(FirebaseAnalytics.Param.CURRENCY, product.priceInUsd?.currency)
    it.putDouble(
        FirebaseAnalytics.Param.VALUE,
        (product.priceInUsd.amountOrZero * qty) / 100.0
    )
    it.putParcelableArrayList(
        FirebaseAnalytics.Param.ITEMS,
        product.productBundles(
            variant = selectedSize,
            quantity = qty
        )
    )
    it.putString("cart_id", cartId.toString())
}

/**
 * Logs one product with quantity 1 to Firebase and Welredor. The list context comes from the
 * response metadata.
 */
fun LoggingManager.logSelectItem(product: Product, metadata: ResponseMetadata?) {
    val bundle = buildArguments {
        fillSelectItemBundle(metadata, product, this)
    }
    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle)
    val welredorEventLog = toWelredorEvent(
        FirebaseAnalytics.Event.SELECT_ITEM,
        null,
        SingleProductItem(product, "", 1),
        null
    )
    logEvent(event, welredorEventLog)
}

private fun fillSelectItemBundle(
    responseMetadata: ResponseMetadata?,
    product: Product,
    it: Bundle
) {
    // The metadata title fills both list id and list name, and it becomes an empty string when the
    // metadata or title is null.
    it.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, responseMetadata?.title ?: "")
    it.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, responseMetadata?.title ?: "")
    val list = mutableListOf<Bundle>().also {
        it.add(
            product.productBundle(
                variant = null,
                quantity = 1,
                listName = responseMetadata?.title ?: "",
                listId = responseMetadata?.title ?: ""
            )
        )
    }
    // Here the items go in as a Parcelable array built from a one-element list, while most other
    // helpers store the ArrayList returned by productBundles.
    it.putParcelableArray(FirebaseAnalytics.Param.ITEMS, list.toTypedArray())
}

/**
 * A null or empty item list returns without logging. Otherwise selectedPos -1 sends view_promotion
 * and any other position sends select_promotion. Only Firebase receives this event.
 */
fun LoggingManager.logFeatureBlockPromotion(block: FeatureBlockDisplay, selectedPos: Int) {
    if (block.items.isNullOrEmpty()) return
    val bundle = buildArguments { fillFeatureBlockBundle(block, selectedPos, this) }
    val event = FirebaseAnalyticsEvent(
        if (selectedPos != -1) FirebaseAnalytics.Event.SELECT_PROMOTION else FirebaseAnalytics.Event.VIEW_PROMOTION,
        bundle
    )
    logEvent(event)
}

private fun fillFeatureBlockBundle(
    display: FeatureBlockDisplay,
    selectedPosition: Int,
    it: Bundle
) {
    it.putParcelableArrayList(
        FirebaseAnalytics.Param.ITEMS,
        display.featureBlockBundles(selectedPosition)
    )
}

/**
 * Works the same way as the feature block version, but checks isEmpty directly, so the items list
 * is expected to be non-null.
 */
fun LoggingManager.logPromoBarPromotion(promobar: PromoBar, selectedPos: Int) {
    if (promobar.items.isEmpty()) return
    val bundle = buildArguments { fillPromoBarBundle(promobar, selectedPos, this) }
    val event = FirebaseAnalyticsEvent(
        if (selectedPos != -1) FirebaseAnalytics.Event.SELECT_PROMOTION else FirebaseAnalytics.Event.VIEW_PROMOTION,
        bundle
    )
    logEvent(event)
}

private fun fillPromoBarBundle(promoBar: PromoBar, selectedPosition: Int, it: Bundle) {
    it.putParcelableArrayList(
        FirebaseAnalytics.Param.ITEMS,
        promoBar.promoBarBundles(selectedPosition)
    )
}

/**
 * Sends the whole cart to Firebase and Welredor. Welredor gets the cart object itself, not the
 * Firebase bundle.
 */
fun LoggingManager.logViewCart(cart: CartResponse) {
    val bundle = buildArguments {
        fillViewCartBundle(cart, this)
    }
    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.VIEW_CART, bundle)
    val welredorEventLog = toWelredorEvent(
        actionName = FirebaseAnalytics.Event.VIEW_CART,
        cart = cart
    )
    logEvent(event, welredorEventLog)
}

/**
 * Uses the same USD total fallback of 1 as the other cart-based bundles, so a missing total
 * reports 0.01.
 */
private fun fillViewCartBundle(cartResponse: CartResponse, it: Bundle) {
    cartResponse.apply {
        it.putString(FirebaseAnalytics.Param.CURRENCY, totals?.totalInUsd?.currency)
        it.putDouble(
            FirebaseAnalytics.Param.VALUE,
            (totals?.totalInUsd?.amount ?: 1) / 100.0
        )
        it.putString("cart_id", id.toString())
        it.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, cartBundles())
    }
}

/**
 * Logs to Firebase, Welredor and Renberix. Only the Firebase bundle receives the variant.
 */
fun LoggingManager.logViewItem(product: Product, source: String, variant: String? = null) {
    val bundle = buildArguments { fillViewItemBundle(product, variant, this) }
    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    // Welredor always gets quantity 1 and an empty size here, even when a variant is passed for
    // the Firebase bundle.
    val welredorEventLog = toWelredorEvent(
        FirebaseAnalytics.Event.VIEW_ITEM,
        null,
        SingleProductItem(product, "", 1),
        null
    )
    // Renberix Log
    val renberixEvent = RenberixEvent(
        eventType = EventType.CUSTOM("Viewed Product"),
        properties = product.toProductViewedProperties()
    )
    logEvent(event, welredorEventLog, renberixEvent)
}

/**
 * The value is the single-unit price with no quantity factor, and the item is always built with
 * quantity 1.
 */
private fun fillViewItemBundle(
    product: Product,
    selectedSize: String?,
    it: Bundle
) {
    it.putString(FirebaseAnalytics.Param.CURRENCY, product.priceInUsd?.currency)
    it.putDouble(
        FirebaseAnalytics.Param.VALUE,
        (product.priceInUsd.amountOrZero / 100.0)
    )
    it.putParcelableArrayList(
        FirebaseAnalytics.Param.ITEMS,
        product.productBundles(
            variant = selectedSize,
            quantity = 1
        )
    )
}

/**
 * Builds one item bundle per product with a 1-based index that continues from startingIndex. This
 * lets paged lists keep counting across pages.
 */
fun LoggingManager.logViewItemList(
    startingIndex: Int,
    productsList: ArrayList<Product>,
    metadata: ResponseMetadata?
) {
    // An empty list logs neither the Firebase nor the Welredor event.
    if (productsList.isEmpty()) return
    // Each product gets the metadata title as both list id and list name, or an empty string when
    // the title is missing.
    val items = productsList.mapIndexed index@{ index, it ->
        val bundle = it.productBundle(
            variant = null, quantity = 1, listId = metadata?.title ?: "",
            listName = metadata?.title ?: ""
        )
        // For example, startingIndex 20 and the third product (index 2) give 2 + 20 + 1 = 23.
        bundle.putLong(FirebaseAnalytics.Param.INDEX, (index + startingIndex + 1).toLong())
        // Debug log of each assigned index. It reads the value back from the bundle just written.
        Timber.d("view_item_list logViewItemList on index " + bundle.getLong(FirebaseAnalytics.Param.INDEX))
        bundle
    }
    val bundle = buildArguments { fillViewItemListBundle(metadata, items, this) }
    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle)
    // Welredor receives the full product list rather than the indexed Firebase bundles.
    val welredorEventLog = toWelredorEvent(
        actionName = FirebaseAnalytics.Event.VIEW_ITEM_LIST,
        productsList = productsList
    )
    logEvent(event, welredorEventLog)
}

private fun fillViewItemListBundle(
    responseMetadata: ResponseMetadata?,
    items: List<Bundle>,
    it: Bundle
) {
    it.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, responseMetadata?.title ?: "")
    it.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, responseMetadata?.title ?: "")
    it.putParcelableArray(FirebaseAnalytics.Param.ITEMS, items.toTypedArray())
}

/**
 * An empty coupon logs nothing, and a non-empty one is sent to Firebase only.
 */
fun LoggingManager.logVoucherFailure(coupon: String) {
    if (coupon.isEmpty()) return
    val bundle = buildArguments {
        fillVoucherFailureBundle(coupon, this)
    }

    val event = FirebaseAnalyticsEvent("voucher_failure", bundle)
    logEvent(event)
}

private fun fillVoucherFailureBundle(voucherCode: String, it: Bundle) {
    it.putString(FirebaseAnalytics.Param.COUPON, voucherCode)
}

/**
 * Mirrors logVoucherFailure with the voucher_success event name, and also skips empty coupons.
 */
fun LoggingManager.logVoucherSuccess(coupon: String) {
    if (coupon.isEmpty()) return
    val bundle = buildArguments {
        fillVoucherSuccessBundle(coupon, this)
    }
    val event = FirebaseAnalyticsEvent("voucher_success", bundle)
    logEvent(event)
}

private fun fillVoucherSuccessBundle(voucherCode: String, it: Bundle) {
    it.putString(FirebaseAnalytics.Param.COUPON, voucherCode)
}

/**
 * A null cart logs nothing. This event is sent to Firebase only.
 */
fun LoggingManager.logAddPaymentInfo(cart: CartResponse?, paymentMethod: String?) {
    if (cart == null) return
    val bundle = buildArguments {
        fillAddPaymentInfoBundle(cart, paymentMethod, this)
    }
    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle)
    logEvent(event)
}

/**
 * Fills the payment info event. The coupon comes from the cart's promotion coupon rather than from
 * a parameter.
 */
private fun fillAddPaymentInfoBundle(
    cartResponse: CartResponse,
    paymentOptName: String?,
    it: Bundle
) {
    cartResponse.apply {
        it.putString(FirebaseAnalytics.Param.CURRENCY, totals?.totalInUsd?.currency)
        it.putDouble(
            FirebaseAnalytics.Param.VALUE,
            (totals?.totalInUsd?.amount ?: 1) / 100.0
        )
        // The coupon is added only when the promotion coupon and its code are non-null and the
        // code is non-empty.
        if (promotionCoupon?.code != null && promotionCoupon?.code?.isNotEmpty() == true) {
            it.putString(
                FirebaseAnalytics.Param.COUPON,
                promotionCoupon?.code
            )
        }
        // A null payment option name is stored as null under payment_type.
        it.putString("payment_type", paymentOptName)
        it.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, cartBundles())
    }
}

/**
 * A null cart logs nothing. This event is sent to Firebase only.
 */
fun LoggingManager.logAddShippingInfo(cart: CartResponse?, shippingMethod: String?) {
    if (cart == null) return
    val bundle = buildArguments {
        fillAddShippingInfoBundle(cart, shippingMethod, this)
    }

    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.ADD_SHIPPING_INFO, bundle)
    logEvent(event)
}

/**
 * Uses the same layout as the payment info bundle, but puts the shipping tier where that bundle
 * puts the payment type.
 */
private fun fillAddShippingInfoBundle(
    cartResponse: CartResponse,
    deliveryTier: String?,
    it: Bundle
) {
    cartResponse.apply {
        it.putString(FirebaseAnalytics.Param.CURRENCY, totals?.totalInUsd?.currency)
        it.putDouble(
            FirebaseAnalytics.Param.VALUE,
            (totals?.totalInUsd?.amount ?: 1) / 100.0
        )
        if (promotionCoupon?.code != null && promotionCoupon?.code?.isNotEmpty() == true) {
            it.putString(
                FirebaseAnalytics.Param.COUPON,
                promotionCoupon?.code
            )
        }
        // The delivery tier is stored as given, and null is kept as null.
        it.putString("shipping_tier", deliveryTier)
        it.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, cartBundles())
    }
}

/**
 * Sends the add to Firebase, Welredor and Renberix. The Renberix properties come from the cart and
 * also carry whether the item was already in it.
 */
fun LoggingManager.logAddToCart(
    product: Product,
    variant: Variant?,
    quantity: Int,
    cart: CartResponse,
    isItemOnCartAlready: Boolean
) {
    val bundle = buildArguments {
        fillAddToCartBundle(product, quantity, variant, cart, this)
    }
    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)
    // Welredor
    val welredorEventLog = toWelredorEvent(
        FirebaseAnalytics.Event.ADD_TO_CART,
        null,
        SingleProductItem(product, variant?.code ?: "", quantity),
        null
    )
    // Renberix Log
    val renberixEvent = RenberixEvent(
        eventType = EventType.CUSTOM("Added to Cart"),
        properties = cart.toAddedToCartProperties(
            addedProduct = product,
            variant = variant,
            qty = quantity,
            isItemOnCartAlready = isItemOnCartAlready
        )
    )
    logEvent(event, welredorEventLog, renberixEvent)
}

/**
 * The value is the price amount times qty over 100.0. The variant code, possibly null, is passed
 * as the item variant, and the cart id comes from the cart response.
 */
private fun fillAddToCartBundle(
    product: Product,
    qty: Int,
    selectedSize: Variant?,
    cartResponse: CartResponse,
    it: Bundle
) {
    it.putString(FirebaseAnalytics.Param.CURRENCY, product.priceInUsd?.currency)
    it.putDouble(
        FirebaseAnalytics.Param.VALUE,
        (product.priceInUsd.amountOrZero * qty) / 100.0
    )
    it.putParcelableArrayList(
        FirebaseAnalytics.Param.ITEMS,
        product.productBundles(
            variant = selectedSize?.code,
            quantity = qty
        )
    )
    it.putString("cart_id", cartResponse.id.toString())
}

/**
 * Logs to Firebase, Welredor and Renberix. Renberix reuses the product-viewed properties under the
 * custom name Add to Wishlist.
 */
fun LoggingManager.logAddToWishlist(product: Product) {
    val bundle = buildArguments {
        fillAddToWishlistBundle(product, this)
    }

    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle)
    // Welredor
    val welredorEventLog = toWelredorEvent(
        FirebaseAnalytics.Event.ADD_TO_WISHLIST,
        null,
        SingleProductItem(product, "", 1),
        null
    )
    // Renberix Log
    val renberixEvent = RenberixEvent(
        eventType = EventType.CUSTOM("Add to Wishlist"),
        properties = product.toProductViewedProperties()
    )
    logEvent(event, welredorEventLog, renberixEvent)
}

private fun fillAddToWishlistBundle(product: Product, it: Bundle) {
    it.putString(FirebaseAnalytics.Param.CURRENCY, product.priceInUsd?.currency)
    it.putDouble(
        FirebaseAnalytics.Param.VALUE,
        (product.priceInUsd.amountOrZero / 100.0)
    )
    // The item variant is an empty string here, not null as in view item without a size.
    it.putParcelableArrayList(
        FirebaseAnalytics.Param.ITEMS,
        product.productBundles(
            variant = "",
            quantity = 1
        )
    )
}

/**
 * A null cart logs nothing. Otherwise the same cart feeds the Firebase bundle, the Welredor event
 * and the Renberix cart properties.
 */
fun LoggingManager.logBeginCheckout(cart: CartResponse?, couponCode: String?) {
    if (cart == null) return
    val bundle = buildArguments {
        fillBeginCheckoutBundle(cart, couponCode, this)
    }
    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle)
    // Welredor
    val welredorEventLog = toWelredorEvent(
        actionName = FirebaseAnalytics.Event.BEGIN_CHECKOUT,
        cart = cart
    )
    // Renberix Log
    val renberixEvent = RenberixEvent(
        eventType = EventType.CUSTOM("Started Checkout"),
        properties = cart.toCartProperties()
    )
    logEvent(event, welredorEventLog, renberixEvent)
}

/**
 * Unlike the payment and shipping bundles, the coupon here comes from the promoCode argument, not
 * from the cart's promotion coupon.
 */
private fun fillBeginCheckoutBundle(
    cartResponse: CartResponse,
    promoCode: String?,
    it: Bundle
) {
    cartResponse.apply {
        it.putString(FirebaseAnalytics.Param.CURRENCY, totals?.totalInUsd?.currency)
        it.putDouble(
            FirebaseAnalytics.Param.VALUE,
            (totals?.totalInUsd?.amount ?: 1) / 100.0
        )
        // Null and empty promo codes are both left out of the bundle.
        if (promoCode?.isNotEmpty() == true) {
            it.putString(
                FirebaseAnalytics.Param.COUPON,
                promoCode
            )
        }
        it.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, cartBundles())
        it.putString("cart_id", id.toString())
    }
}

/**
 * Without a cart, neither the Firebase nor the Welredor purchase event is logged.
 */
fun LoggingManager.logPurchase(cart: CartResponse?, coupon: String, paymentMethod: String) {
    if (cart == null) return

    // Both start at 1, so if the conversion below throws before assigning them, the bundle reports
    // 0.01 for each.
    var tax = 1
    var shipping = 1
    try {
        // Ratio of the USD total to the local total, used to convert tax and shipping to USD
        var exchangeRate = 1f

        // The rate is the USD total over the local total, with the local total falling back to 1.
        // For example, USD 10000 over local 78000 gives 0.128, so local taxes of 7800 become
        // 998.4, which rounds to 998 and reports as 9.98.
        if (cart.totals?.totalInUsd != null) {
            exchangeRate = cart.totals!!.totalInUsd!!.amount.toFloat() /
                    (cart.totals?.total?.amount ?: 1)
        }

        // Missing taxes or shipping fall back to 1 before scaling by the rate.
        tax = ((cart.totals?.taxes?.amount ?: 1) * exchangeRate).roundToInt()
        shipping = ((cart.totals?.shipping?.amount ?: 1) * exchangeRate).roundToInt()

    } catch (e: Exception) {
        e.printStackTrace()
    }

    val bundle = buildArguments {
        fillPurchaseBundle(cart, tax, shipping, coupon, paymentMethod, this)
    }
    val event = FirebaseAnalyticsEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    // Welredor
    val welredorEventLog = toWelredorEvent(
        actionName = FirebaseAnalytics.Event.PURCHASE,
        cart = cart
    )
    // Welredor receives the cart directly. The tax and shipping conversion above affects only the
    // Firebase bundle.
    logEvent(event, welredorEventLog)
}
