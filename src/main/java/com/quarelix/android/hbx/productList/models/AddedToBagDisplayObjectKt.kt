/*
 * Turns a product and its chosen size and quantity into the display strings of an
 * AddedToBagDisplayObject.
 */
package com.quarelix.android.hbx.productList.models

import com.quarelix.android.hbx.utils.imageUrl
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel

/**
 * The variant is the name of the selected size's first item; a missing variant or price becomes an
 * empty string, and the original price flag comes from inSaleAvailable.
 */
fun Product.toAddedToBagDisplayObject(productSpecSelection: ProductSpecSelection): AddedToBagDisplayObject {
    return AddedToBagDisplayObject(
        image = this.images.firstOrNull()?.links.imageUrl(false, false),
        brand = brandName,
        name = name,
        variant = productSpecSelection.size?.items?.firstOrNull()?.name ?: "",
        qty = productSpecSelection.qty.toString(),
        originalPrice = this.originalPrice?.priceLabel() ?: "",
        sellingPrice = this.sellingPrice.priceLabel() ?: "",
        shouldShowOriginalPrice = this.inSaleAvailable()
    )
}
