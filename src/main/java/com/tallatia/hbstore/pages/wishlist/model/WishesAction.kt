/*
 * Defines the closed set of wishlist-page events as a sealed hierarchy, so a handler can match
 * every case in an exhaustive when expression. Events with no payload are singleton data objects,
 * and events about a wishlist item carry its WishesDisplayObject.
 */
package com.tallatia.hbstore.pages.wishlist.model

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.product.Variant
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

sealed class WishesAction {

    data object OnRefresh : WishesAction()
    data object BackPress : WishesAction()
    data object OnFragmentUpdateToolBar : WishesAction()
    data object OnCurrentSortingClicked : WishesAction()
    data object ShareWishes : WishesAction()
    data object OnDeleteWishlist :WishesAction()
    data object OnUpdateEditFlag : WishesAction()
    data object OnUpdateDisplaySoldOutFlag : WishesAction()
    data object OnRemoveSoldOutClicked : WishesAction()
    data object OnMoveButtonClicked : WishesAction()
    data object OnListingBottomReach: WishesAction()
    /**
     * The item is optional and defaults to null, so this event can be raised with no item
     * attached.
     */
    data class OnDeleteWishesClicked(val displayObject: WishesDisplayObject? = null): WishesAction()
    data class OnSortingClicked(val newSorting: LinkContainer): WishesAction()
    data class OnProductViewClicked(val displayObject: WishesDisplayObject): WishesAction()
    data class OnOpenProductDetailsPage(val displayObject: WishesDisplayObject): WishesAction()
    data class OnAddToBagButtonClicked(val displayObject: WishesDisplayObject): WishesAction()
    data class OnEditModeSelected(val displayObject: WishesDisplayObject): WishesAction()
    data class OnSizePickerClicked(val displayObject: WishesDisplayObject): WishesAction()
    data class OnSizeGuideClicked(val displayObject: WishesDisplayObject): WishesAction()
    /**
     * Carries both the item and the Variant picked for it, and equality compares both values.
     */
    data class OnProductVariantUpdated(val displayObject: WishesDisplayObject, val variant: Variant): WishesAction()
    /**
     * Unlike the item events above, this one carries a Product directly rather than a
     * WishesDisplayObject.
     */
    data class OnOpenSizeGuidePage(val product: Product): WishesAction()
    data object NavigateToBagPage : WishesAction()
    data class OnMoveWish(val moveWish: MoveWish): WishesAction()
}
