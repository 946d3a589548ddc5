/*
 * Describes the updates a wishlist view model can apply to one item: choosing a variant, assigning
 * a product, or changing the add-to-bag button state.
 */
package com.tallatia.hbstore.pages.wishlist.model

import com.quarelix.android.hbx.revamp.product.Variant
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Being sealed, a when over these cases can be exhaustive without an else branch.
 */
sealed class WishesViewModelUpdateItemAction{
    data class UpdateProductVariant(val variant: Variant, val isLogin:Boolean): WishesViewModelUpdateItemAction()
    data class AssignRemoteProduct(val product: Product, val isLogin:Boolean): WishesViewModelUpdateItemAction()
    data class UpdateAddToBagButtonStatus(val state: ProductDetailsViewModel.Companion.AddToBagButtonState): WishesViewModelUpdateItemAction()
}
