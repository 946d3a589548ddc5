package com.tallatia.hbstore.pages.wishlist.viewModel

import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.revamp.product.getAmountOrZero
import com.tallatia.hbstore.data.respoitory.RemoveWishlistResult
import com.tallatia.hbstore.logging.logSizeGuide
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel.Companion.AddToBagButtonState
import com.tallatia.hbstore.pages.wishlist.model.MoveWish
import com.tallatia.hbstore.pages.wishlist.model.WishesAction
import com.tallatia.hbstore.pages.wishlist.model.WishesViewModelUpdateItemAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Routes each wishlist action to the view model, so it can be collected straight from an action
 * flow.
 */
internal class WishesActionCollector(
    private val viewModel: WishesViewModel
) : FlowCollector<WishesAction> {
    override suspend fun emit(value: WishesAction) {
        handleAction(value)
    }

    suspend fun handleAction(action: WishesAction) {
        when (action) {
            is WishesAction.OnUpdateEditFlag -> {
                viewModel.updateEditFlag()
            }

            is WishesAction.OnEditModeSelected -> {
                // Despite its name, lastUpdateTime holds the product id picked in edit mode.
                // Picking the same product again resets it to 0, which toggles the pick off.
                val lastTimeUpdate = viewModel.displayState.lastUpdateTime
                viewModel.displayState.lastUpdateTime =
                    if (lastTimeUpdate != action.displayObject.product?.productId ?: 0) {
                        action.displayObject.product?.productId ?: 0
                    } else {
                        0
                    }
            }

            is WishesAction.OnListingBottomReach -> {
                // Guards against a second page load while one is still running, since loadingMore
                // is set before the fetch starts.
                if (viewModel.displayState.isSelectionEnabled && !viewModel.loadingMore) {
                    viewModel.setLoadingMore(true)
                    if (viewModel.isLoggedIn) {
                        viewModel.fetchRemoteWishes()
                    } else {
                        viewModel.loadLocalWishes()
                    }
                }
            }

            is WishesAction.OnDeleteWishesClicked -> {
                viewModel.deleteWishes(action.displayObject)
            }

            is WishesAction.OnSizePickerClicked -> {
                // While removing, taps on size picker, product view, add to bag and size guide all
                // become edit-mode picks instead of their usual effect.
                if (viewModel.displayState.isRemoving) {
                    viewModel.dispatchAction(WishesAction.OnEditModeSelected(action.displayObject))
                } else {
                    viewModel.displayState.selectedWish = action.displayObject
                }
            }

            is WishesAction.OnProductVariantUpdated -> {
                viewModel.updateItem(
                    (action.displayObject.product?.productId ?: 0),
                    WishesViewModelUpdateItemAction.UpdateProductVariant(
                        action.variant,
                        viewModel.isLoggedIn
                    )
                )
            }

            is WishesAction.OnProductViewClicked -> {
                if (viewModel.displayState.isRemoving) {
                    viewModel.dispatchAction(WishesAction.OnEditModeSelected(action.displayObject))
                } else {
                    viewModel.dispatchAction(
                        WishesAction.OnOpenProductDetailsPage(action.displayObject)
                    )
                }
            }

            is WishesAction.OnAddToBagButtonClicked -> {
                if (viewModel.displayState.isRemoving) {
                    viewModel.dispatchAction(WishesAction.OnEditModeSelected(action.displayObject))
                } else {
                    // States not matched here, such as a loading or sold-out state, leave the tap
                    // without effect.
                    when (action.displayObject.addToBagButtonState) {
                        AddToBagButtonState.ButtonStateAddedToCart -> {
                            // go to bag
                            viewModel.dispatchAction(WishesAction.NavigateToBagPage)
                        }

                        AddToBagButtonState.ButtonStateSelectSize -> {
                            viewModel.displayState.selectedWish = action.displayObject
                        }

                        AddToBagButtonState.ButtonStateReady -> {
                            viewModel.addToBag(action.displayObject)
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
            }

            is WishesAction.OnSizeGuideClicked -> {
                if (viewModel.displayState.isRemoving) {
                    viewModel.dispatchAction(WishesAction.OnEditModeSelected(action.displayObject))
                } else {
                    action.displayObject.product?.let { product ->
                        logSizeGuide(
                            viewModel.loggingManager,
                            product.productId.toString(),
                            getAmountOrZero(product.priceInUsd) / 100.0
                        )
                        viewModel.dispatchAction(WishesAction.OnOpenSizeGuidePage(product))
                    }
                }
            }

            is WishesAction.OnUpdateDisplaySoldOutFlag -> {
                viewModel.displayState.isVisible = !viewModel.displayState.isVisible
            }

            is WishesAction.OnRemoveSoldOutClicked -> {
                viewModel.removeSoldOut()
            }

            is WishesAction.OnMoveButtonClicked -> {
                // A value of 0 means no product is picked, so nothing is moved. The picked wish is
                // looked up by product id, and a missing current wishlist sends a target id of 0.
                if (viewModel.isLoggedIn && viewModel.displayState.lastUpdateTime != 0L) {
                    viewModel.currentWishes.find {
                        it.product?.productId == viewModel.displayState.lastUpdateTime
                    }?.let { shopWish ->
                        viewModel.dispatchAction(
                            WishesAction.OnMoveWish(
                                MoveWish(
                                    listOf(shopWish.id),
                                    listOf(shopWish),
                                    viewModel.currentWishlist?.id ?: 0
                                )
                            )
                        )
                    }
                }
            }

            is WishesAction.OnRefresh -> {
                viewModel.refreshWishes()
            }

            is WishesAction.OnCurrentSortingClicked -> {
                viewModel.displayState.isDialogShown = true
            }

            is WishesAction.OnSortingClicked -> {
                // The page is reset to 1 before the sort is applied, so the reloaded list starts
                // from the first page under the new order.
                viewModel.displayState.isSelectionEnabled = false
                viewModel.sortingOptions.clear()
                viewModel.setPage(1)
                viewModel.applySorting(action.newSorting)
            }

            is WishesAction.OnDeleteWishlist -> {
                viewModel.currentWishlist?.let {
                    // isEditMode stays true during the delete and is cleared on either result.
                    // Only success leaves the page, and a failure keeps the user here.
                    viewModel.displayState.isEditMode = true
                    // This runs on the IO dispatcher, so the displayState writes and the dispatch
                    // after the call happen off the main thread.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        val result = viewModel.wishlistRepository.deleteWishesList(it)
                        viewModel.displayState.isEditMode = false
                        when (result) {
                            is RemoveWishlistResult.Success -> {
                                viewModel.dispatchAction(WishesAction.BackPress)
                            }

                            is RemoveWishlistResult.Exception -> {
                                // nothing to do
                            }
                        }
                    }
                }
            }

            else -> {
                // do nothing
            }
        }
    }
}
