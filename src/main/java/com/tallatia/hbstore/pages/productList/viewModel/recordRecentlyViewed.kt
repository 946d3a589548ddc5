package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

// Stores the loaded product in the recently viewed list.
suspend fun recordRecentlyViewed(
	viewModel: ProductDetailsViewModel,
	product: Product
) {
	// Goes through the view model's repository, so the caller must suspend until it finishes.
	viewModel.productRepository.addRecentlyViewProduct(product)
}
