/*
 * Renders one gallery image of a lazy list by its position, passing the shared selected index to
 * productDetailImage and dispatching OnGalleryImageClick with that position on tap.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.api.model.symfony.Image

private class ImageColumnListItem(
    private val images: List<Image>,
    private val selectedIndex: Int,
    private val model: ProductDetailsViewModel?
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Any index from zero up to images.size minus one is valid; others throw here.
        val image = images[index]
        productDetailImage(
            image = image,
            selectedIndex = selectedIndex,
            onGalleryImageClick = {
                model?.dispatch(ProductDetailsAction.OnGalleryImageClick(index))
            }
        )
    }
}
