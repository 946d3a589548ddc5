package com.tallatia.hbstore.pages.productList.view.productDetails

import com.zensatix.sdk.api.model.symfony.Image

// Content type of the list's image items; none is set.
private class ImageColumnListKey(private val images: List<Image>): (Int) -> Any? {
    /**
     * Indexing the list still throws IndexOutOfBoundsException for a bad index, though the item
     * itself is never used.
     */
    override fun invoke(index: Int): Any? {
        images[index]
        return null
    }
}
