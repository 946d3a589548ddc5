/*
 * Turns each collected WishesAction into WishesViewModel calls and display-state changes: emit
 * hands every value to handleAction, whose when branch picks the handling. Several branches answer
 * by emitting a follow-up action through the view model, so a tap can come back as an
 * OnEditModeSelected pick while removal mode is on, or as a navigation request. Login state
 * decides between remote fetching and cursor paging, and gates moving a wish. The display-state
 * flags, selectedProductId and paging fields written here are also read and changed by the view
 * model's own methods.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.tallatia.hbstore.data.respoitory.RemoveWishlistResult
import com.tallatia.hbstore.logging.logSizeGuide
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel.Companion.AddToBagButtonState
import com.tallatia.hbstore.pages.wishlist.model.MoveWish
import com.tallatia.hbstore.pages.wishlist.model.WishesAction
import com.tallatia.hbstore.pages.wishlist.model.WishesViewModelUpdateItemAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class WishesActionCollector(
    private val viewModel: WishesViewModel
) : FlowCollector<WishesAction> {
    /**
     * Called for each value the flow delivers; the next value is handled only after this call
     * returns, though the wishlist delete below finishes later in its own coroutine.
     */
    override suspend fun emit(value: WishesAction) {
        handleAction(value)
    }

    /**
     * Also callable directly, outside flow collection; any action type without a branch here
     * reaches the empty else and is ignored.
     */
    suspend fun handleAction(action: WishesAction) {
        when (action) {
            is WishesAction.OnUpdateEditFlag -> {
                viewModel.toggleEditMode()
            }

            is WishesAction.OnEditModeSelected -> {
                // selectedProductId holds the product id picked in edit mode.
                // Picking the same product again resets it to 0, which toggles the pick off.
                val pickedProductId = viewModel.getDisplayState().selectedProductId
                viewModel.getDisplayState().selectedProductId =
                    if (pickedProductId != action.displayObject.product?.productId ?: 0) {
                        action.displayObject.product?.productId ?: 0
                    } else {
                        0
                    }
            }

            is WishesAction.OnListingBottomReach -> {
                // Guards against a second page load while one is still running, since
                // isPageLoading is set before the fetch starts and cleared when a page arrives.
                if (viewModel.getDisplayState().hasMorePages && !viewModel.isPageLoading) {
                    viewModel.isPageLoading = true
                    // Logged-in users fetch the next page with getRemoteWishes, and everyone else
                    // with loadPageFromCursor.
                    if (viewModel.isLoggedIn()) {
                        viewModel.getRemoteWishes()
                    } else {
                        viewModel.loadPageFromCursor()
                    }
                }
            }

            is WishesAction.OnDeleteWishesClicked -> {
                viewModel.deleteItem(action.displayObject)
            }

            is WishesAction.OnSizePickerClicked -> {
                // While isRemoving is on, this tap and the product-view, add-to-bag and size-guide
                // taps below are re-sent as OnEditModeSelected, so they toggle the pick instead of
                // their usual effect.
                if (viewModel.getDisplayState().isRemoving) {
                    viewModel.emitAction(WishesAction.OnEditModeSelected(action.displayObject))
                } else {
                    viewModel.getDisplayState().selectedWish = action.displayObject
                }
            }

            is WishesAction.OnProductVariantUpdated -> {
                // A wish with no product is updated under id 0; the variant is sent together with
                // the current login state.
                viewModel.updateDisplayObject(
                    (action.displayObject.product?.productId ?: 0),
                    WishesViewModelUpdateItemAction.UpdateProductVariant(
                        action.variant,
                        viewModel.isLoggedIn()
                    )
                )
            }

            is WishesAction.OnProductViewClicked -> {
                if (viewModel.getDisplayState().isRemoving) {
                    viewModel.emitAction(WishesAction.OnEditModeSelected(action.displayObject))
                } else {
                    viewModel.emitAction(
                        WishesAction.OnOpenProductDetailsPage(action.displayObject)
                    )
                }
            }

            is WishesAction.OnAddToBagButtonClicked -> {
                if (viewModel.getDisplayState().isRemoving) {
                    viewModel.emitAction(WishesAction.OnEditModeSelected(action.displayObject))
                } else {
                    // Added-to-cart goes to the bag page, select-size sets selectedWish like the
                    // size picker, ready adds the item; any other state ignores the click.
                    when (action.displayObject.addToBagButtonState) {
                        AddToBagButtonState.ButtonStateAddedToCart -> {
                            // go to bag
                            viewModel.emitAction(WishesAction.NavigateToBagPage)
                        }

                        AddToBagButtonState.ButtonStateSelectSize -> {
                            viewModel.getDisplayState().selectedWish = action.displayObject
                        }

                        AddToBagButtonState.ButtonStateReady -> {
                            viewModel.addItemToBag(action.displayObject)
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
            }

            is WishesAction.OnSizeGuideClicked -> {
                if (viewModel.getDisplayState().isRemoving) {
                    viewModel.emitAction(WishesAction.OnEditModeSelected(action.displayObject))
                } else {
                    // Nothing is logged or opened when the wish has no product; the logged price
                    // is the amount divided by 100.0, so 12500 logs 125.0.
                    action.displayObject.product?.let { product ->
                        viewModel.loggingManager.logSizeGuide(
                            product.productId.toString(),
                            product.priceInUsd.amountOrZero / 100.0
                        )
                        viewModel.emitAction(WishesAction.OnOpenSizeGuidePage(product))
                    }
                }
            }

            is WishesAction.OnUpdateDisplaySoldOutFlag -> {
                viewModel.getDisplayState().isSoldOutVisible = !viewModel.getDisplayState().isSoldOutVisible
            }

            is WishesAction.OnRemoveSoldOutClicked -> {
                viewModel.removeSoldOutItem()
            }

            is WishesAction.OnMoveButtonClicked -> {
                // A selectedProductId of 0 means no pick, matching the reset in the edit-mode
                // branch, so a guest or an empty pick never starts a move.
                if (viewModel.isLoggedIn() && viewModel.getDisplayState().selectedProductId != 0L) {
                    // The pick is looked up in remoteWishes by product id, and no move is emitted
                    // when none matches; the third MoveWish argument is 0 when
                    // loginUserShopWishlist is null.
                    viewModel.remoteWishes.find {
                        it.product?.productId == viewModel.getDisplayState().selectedProductId
                    }?.let { shopWish ->
                        viewModel.emitAction(
                            WishesAction.OnMoveWish(
                                MoveWish(
                                    arrayListOf(shopWish.id),
                                    arrayListOf(shopWish),
                                    viewModel.loginUserShopWishlist?.id ?: 0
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
                viewModel.getDisplayState().isSortingSheetShown = true
            }

            is WishesAction.OnSortingClicked -> {
                // Changing the sort restarts paging: hasMorePages is cleared, shown items are
                // dropped and currentPage goes back to 1 before fetching with the new sorting, so
                // items from the old order are not kept.
                viewModel.getDisplayState().hasMorePages = false
                viewModel.displayObjects.clear()
                viewModel.currentPage = 1
                viewModel.getRemoteWishes(action.newSorting)
            }

            is WishesAction.OnDeleteWishlist -> {
                // Does nothing when loginUserShopWishlist is null.
                viewModel.loginUserShopWishlist?.let {
                    // isBusy stays true during the delete and is cleared on either result.
                    // Only success leaves the page, and a failure keeps the user here.
                    viewModel.getDisplayState().isBusy = true
                    // The delete runs on the IO dispatcher, so isBusy is cleared and BackPress
                    // emitted from that coroutine, after handleAction has already returned.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        val result = viewModel.wishlistRepository.deleteWishesList(it)
                        viewModel.getDisplayState().isBusy = false
                        when (result) {
                            is RemoveWishlistResult.Success -> {
                                viewModel.emitAction(WishesAction.BackPress)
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
