/*
 * Collects the user events and navigation requests of the product details screen into one sealed
 * type, so a when over it can cover every case without an else branch.
 */
package com.tallatia.hbstore.pages.productList.models

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

sealed class ProductDetailsAction {

    data object OnAddToBagClick : ProductDetailsAction()
    data class OnGalleryImageClick(val index: Int) : ProductDetailsAction()
    data class OnShareGalleryImage(val index: Int) : ProductDetailsAction()
    data object OnSameBrandRowVisible : ProductDetailsAction()
    data object OnRecentlyViewRowVisible : ProductDetailsAction()
    data object NavigateToCheckoutPage: ProductDetailsAction()
    data object OnSelectedSizeClick: ProductDetailsAction()
    data class OnProductClick(val product: Product) : ProductDetailsAction()
    data class OnUpdateWishListStatus(val flag: Boolean) : ProductDetailsAction()
    data class OnShowToolBarProductName(val flag: Boolean) : ProductDetailsAction()
    data class OpenAddToWishlistPage(val productId: Long): ProductDetailsAction()
    data class OnLinkRowClick(val event: ProductLinkEvent): ProductDetailsAction()
    data object OnOpenLogin: ProductDetailsAction()
    data object OpenBrandListingPage: ProductDetailsAction()
    /**
     * Special and general link clicks are separate cases carrying the raw link, so handlers can
     * route each kind differently.
     */
    data class OnSpecialLinkClick(val link: String): ProductDetailsAction()
    data class OnGeneralLinkClick(val link: String): ProductDetailsAction()
    data class OnStartEmailIntent(val productName: String): ProductDetailsAction()
}
