/*
 * Holds the mutable state of one wishlist entry, and its defaults describe an unloaded entry with
 * no id or product and a ready add-to-bag button.
 */
package com.tallatia.hbstore.pages.wishlist.model

import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Every field is var and takes part in equals and hashCode, so changing one alters the hash of an
 * instance already stored in a hashed collection.
 */
data class WishesDisplayObject(
    var wishesId: Long? = null,
    var product: Product? = null,
    var isProductLoaded: Boolean = false,
    var selectedVariant: ProductSpecSelection? = null,
    var addToBagButtonState: ProductDetailsViewModel.Companion.AddToBagButtonState = ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady
)
