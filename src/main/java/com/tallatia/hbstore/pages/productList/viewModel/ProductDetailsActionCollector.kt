/*
 * Collects product details actions from a flow and turns each into a view model call. Add-to-bag
 * clicks branch on the current button state. Gallery, row-visibility and size clicks update view
 * model state directly, and unmatched actions are ignored.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import kotlinx.coroutines.flow.FlowCollector

// Dispatches actions coming from the product details screen to the view model.
private class ProductDetailsActionCollector(private val vm: ProductDetailsViewModel) : FlowCollector<ProductDetailsAction> {
	override suspend fun emit(value: ProductDetailsAction) {
		handleAction(value)
	}

	private suspend fun handleAction(action: ProductDetailsAction) {
		when (action) {
			is ProductDetailsAction.OnAddToBagClick -> {
				// Without a loaded product the click is dropped, because the email intent needs
				// the product's name.
				val product = vm.productLiveData.value ?: return

				// Each listed state leads to one outcome: login, email, checkout, the size
				// selector or adding to bag. A null or unlisted state does nothing.
				when(vm.addToBagButtonState.value) {
					ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateLoginToBuy -> vm.postAction(ProductDetailsAction.OnOpenLogin)
					ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateNonPurchasable -> vm.postAction(ProductDetailsAction.OnStartEmailIntent(product.name))
					ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateAddedToCart -> vm.postAction(ProductDetailsAction.NavigateToCheckoutPage)
					ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSelectSize -> vm.setSizeSelectorVisible(true)
					ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady -> vm.addToBag()
					else -> Unit
				}
			}
			is ProductDetailsAction.OnGalleryImageClick -> {
				vm.galleryIndexState.setIndex(action.index)
			}
			is ProductDetailsAction.OnSameBrandRowVisible -> {
				// The same-brand row passes true and the recently-viewed row passes false to this
				// one setter.
				vm.setRowVisible(true)
			}
			is ProductDetailsAction.OnRecentlyViewRowVisible -> {
				vm.setRowVisible(false)
			}
			is ProductDetailsAction.OnSelectedSizeClick -> {
				vm.sizeSelectedEvent.value = true
			}
			else -> {
			}
		}
	}
}
