/*
 * Maps a product and its spec selection into the display strings for the added-to-bag view, using
 * empty strings where data is missing.
 */
package com.tallatia.hbstore.pages.productList.models

import com.tallatia.hbstore.utils.getImageHref
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel

fun Product.toAddedToBagDisplayObject(
    productSpecSelection: ProductSpecSelection
): AddedToBagDisplayObject {
    // The variant is the first option value of the selected size, and the quantity is its plain
    // text, so a quantity of 2 becomes "2".
    return AddedToBagDisplayObject(
        image = this.images.firstOrNull()?.links.getImageHref(false, false),
        brand = this.brandName,
        name = this.name,
        variant = productSpecSelection.size?.optionValues?.firstOrNull()?.value ?: "",
        qty = productSpecSelection.qty.toString(),
        originalPrice = originalPrice?.priceLabel() ?: "",
        sellingPrice = this.sellingPrice.priceLabel() ?: "",
        shouldShowOriginalPrice = this.inSaleAvailable()
    )
}
