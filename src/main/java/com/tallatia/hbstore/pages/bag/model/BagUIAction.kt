/*
 * Defines the closed set of events the bag's UI can raise. Events with no payload are data
 * objects; the rest are data classes that carry the cart item, quantity, tax, product or code the
 * handler needs. Because the class is sealed, a when over it can be exhaustive without an else
 * branch.
 */
package com.tallatia.hbstore.pages.bag.model

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartTax
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

sealed class BagUIAction {
    data object RefreshView : BagUIAction()
    data object OnHypecoinsApplyCheckboxClicked : BagUIAction()

    data class UpdateToolBar(val type:ToolBarType) : BagUIAction()

    data class TappedLink(val code: String) : BagUIAction()

    data class TappedRow(val type: TapRowType) : BagUIAction()

    data object TappedWishlistRow : BagUIAction()

    /**
     * Carries only the new quantity and no item, so by itself it does not say which cart line it
     * applies to.
     */
    data class OnQtyChanged(val qty: Int) : BagUIAction()

    data class OnCartItemQtyBoxTapped(val item: CartItem) : BagUIAction()

    /**
     * The tax may be null, so any handler must accept that case.
     */
    data class OnTaxBottomSheetTapped(val tax: CartTax?) : BagUIAction()

    data class OnCartItemSelected(val item: CartItem) : BagUIAction()

    data class OnCartItemRowClicked(val item: CartItem) : BagUIAction()

    data class OnCartItemRemoveClicked(val item: CartItem) : BagUIAction()

    data object TappedCheckout : BagUIAction()

    data object OnQtySheetDismissed : BagUIAction()

    data class TappedProduct(val product: Product) : BagUIAction()

    data class TappedCartPromotionOfferCode(val code: String) : BagUIAction()

    data object OnRecommendationListVisible : BagUIAction()

    data object TappedNavigateToNewArrivals : BagUIAction()
}
