/*
 * Renders the shopping bag screen from a BagViewModel. It shows one of a loading overlay, an
 * empty-bag screen or the full bag contents, and can draw a quantity sheet and a tax sheet on top.
 * BagMainView reads the model's state holders and picks the branch, and every user event from any
 * branch goes back to the model as a BagUIAction through emitAction. EmptyBagView puts the
 * empty-bag message alone when the wishlist is empty, or above a wishlist shortcut and product
 * list otherwise. EmptyBagMsgView draws the icon, text and new-arrivals button used in both
 * layouts.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.helper.getCompactItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.ForeignFixText
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.tallatia.hbstore.pages.bag.model.BagUIAction
import com.tallatia.hbstore.pages.bag.viewModel.BagViewModel
import com.tallatia.hbstore.pages.homePage.view.HeaderContainer
import com.tallatia.hbstore.pages.productList.view.productDetails.ProductDetailsQuantityBottomSheet
import com.tallatia.hbstore.utils.isCartEmpty
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

/**
 * Never changes the model itself; each tap becomes a BagUIAction passed to onAction, and the
 * caller decides what happens.
 */
@Composable
fun EmptyBagView(
    wishListProduct: List<Product>,
    isWide: Boolean,
    onAction: (BagUIAction) -> Unit,
) {
    // Needed only for the Wi-Fi check handed to the product list below.
    val context = LocalContext.current

    // With no wishlist items, the message is centred in the full area; otherwise it is pinned near
    // the top so the wishlist section can scroll beneath it.
    if (wishListProduct.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize()) {
            EmptyBagMsgView(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .align(Alignment.Center),
            ) { onAction(BagUIAction.TappedNavigateToNewArrivals) }
        }
    } else {
        // Scrolls vertically because the wishlist products can run taller than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Fills the width with 60dp above and below, in place of the centring used when there
            // is no wishlist.
            EmptyBagMsgView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(vertical = 60.dp),
            ) { onAction(BagUIAction.TappedNavigateToNewArrivals) }

            if (wishListProduct.isNotEmpty()) {
                GeneralSeparator(
                    modifier = Modifier
                        .padding(
                            top = MainTheme.dimensions.Spacing24,
                            bottom = MainTheme.dimensions.Spacing16,
                        ),
                )
                // Clickable with no indication, so tapping the header row sends TappedWishlistRow
                // without a ripple.
                HeaderContainer(
                    modifier = Modifier
                        .padding(horizontal = MainTheme.dimensions.Spacing16)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            onAction(BagUIAction.TappedWishlistRow)
                        },
                    title = stringResource(id = R.string.explore_your_wishlist),
                    color = MaterialTheme.colors.getPrimary(),
                    showArrow = true,
                )
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
                // The Wi-Fi state is read while composing, not observed, so it is checked again
                // only when this part recomposes. isGrid follows the caller's window-width test,
                // and the item width comes from the current screen width in dp.
                ProductsListingSection(
                    title = null,
                    productsList = wishListProduct,
                    isOnWifi = Connectivity.isConnectedWifi(context),
                    isGrid = isWide,
                    itemWidth = getCompactItemWidth(LocalConfiguration.current.screenWidthDp.toFloat()),
                    onProductItemClick = { product ->
                        onAction(BagUIAction.TappedProduct(product))
                    },
                    onProductIndexClick = { },
                )
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))
            }
        }
    }
}

/** The empty bag view is shown only for an empty cart that is not pending. */
fun CartResponse.isBagEmpty(isPending: Boolean = false): Boolean = !isPending && isCartEmpty()

/**
 * Every action from the empty view, the bag contents and both sheets goes through
 * model.emitAction, so the model alone applies the changes.
 */
@Composable
fun BagMainView(model: BagViewModel, isSignedIn: Boolean, windowWidth: WindowWidthSizeClass) {
    val customersCart = model.cartState.value
    val specialMessages = model.specialMessages
    // Kept as observed state, not unwrapped here, because only its id is read, and only in the
    // non-empty branch.
    val selectedItem = model.selectedItem.observeAsState()
    // Edit mode is off until the LiveData emits, so checkboxes stay hidden at first.
    val isEditMode = model.isEditMode.observeAsState().value ?: false
    // Until the LiveData emits, the view counts as not loading.
    val loading = model.loadingState.observeAsState().value ?: false
    // One Box holds every layer so later children draw over earlier ones.
    Box(modifier = Modifier.fillMaxSize(1f)) {
        if (loading) {
            // While loading, neither the empty view nor the bag contents are composed at all, and
            // this full-size box swallows taps that would reach anything beneath it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // Consumes taps while loading
                    },
                contentAlignment = Alignment.Center,
            ) {
                GeneralProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center),
                )
            }
        } else {
            // The empty view depends on the cart itself, so a pending cart with no items still
            // goes to BagContentView.
            if (customersCart.isBagEmpty(model.isCartSyncing())) {
                // isWide is true for any width class other than Compact, meaning Medium or
                // Expanded.
                EmptyBagView(
                    wishListProduct = model.wishlistProducts,
                    isWide = windowWidth != WindowWidthSizeClass.Compact,
                ) { action -> model.emitAction(action) }
            } else {
                // A null product list becomes an empty list, so BagContentView always gets a list.
                val recommendedProducts: List<Product> =
                    model.recommendationState.value.products ?: ArrayList()

                // A missing recommendation name becomes an empty title.
                val recommendationTag = model.recommendationState.value.name ?: ""
                // With no item selected, the id falls back to 0.
                val selectedItemId = selectedItem.value?.id ?: 0

                // Checkout is enabled only when the cart has not failed and is not syncing. For
                // example, a cart that has not failed but is syncing gets isCheckoutEnabled =
                // false.
                BagContentView(
                    cart = customersCart,
                    countryDisplayName = model.selectedCountryName.value,
                    errorList = model.cartMessages,
                    messageList = specialMessages,
                    productsList = recommendedProducts,
                    productsListTitle = recommendationTag,
                    showCheckbox = isEditMode,
                    selectedId = selectedItemId,
                    isCheckoutEnabled = !customersCart.hasFailed() && !model.isCartSyncing(),
                    isLoggedIn = isSignedIn,
                    windowWidthSizeClass = windowWidth,
                ) { action -> model.emitAction(action) }
            }
        }

        // Drawn after the main content inside the same Box so the sheet sits above both the bag
        // and the spinner.
        if (model.qtySheetVisible.value) {
            // With no item being edited, the sheet opens with 1 selected.
            val selectedQty = model.qtyEditItem.value?.quantity ?: 1
            // With no item, or no variant on it, the maximum defaults to 1. A null edit item with
            // a visible sheet therefore offers a single option.
            val maxAvailable = model.qtyEditItem.value?.variant?.availableQuantity ?: 1

            // Dismissing sends OnQtySheetDismissed and picking a value sends OnQtyChanged. Whether
            // the sheet closes depends on how the model updates qtySheetVisible.
            ProductDetailsQuantityBottomSheet(
                selected = selectedQty,
                count = maxAvailable,
                onDismiss = {
                    model.emitAction(BagUIAction.OnQtySheetDismissed)
                },
                onOptionSelected = { newQty ->
                    model.emitAction(BagUIAction.OnQtyChanged(newQty))
                },
            )
        }

        // The tax sheet shows whenever a tax value is present; tapping reports
        // OnTaxBottomSheetTapped with null, which clears the value and closes the sheet.
        val tax = model.taxState.value
        // Checked after the quantity sheet, so when both are present the tax sheet is composed
        // last and sits on top.
        if (tax != null) {
            TaxInfoBottomSheet(tax) {
                model.emitAction(BagUIAction.OnTaxBottomSheetTapped(null))
            }
        }
    }
}

/**
 * Both callers pass a lambda that sends TappedNavigateToNewArrivals, and the caller's modifier
 * decides whether the block is centred or spans the width.
 */
@Composable
fun EmptyBagMsgView(modifier: Modifier, onNewArrivalsClick: () -> Unit) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The empty content description gives this image no label for screen readers.
        Image(
            painter = painterResource(id = R.drawable.ic_empty_bag),
            contentDescription = "",
            modifier = Modifier
                .height(64.dp)
                .width(64.dp),
        )

        Text(
            text = stringResource(id = R.string.empty_bag),
            modifier = Modifier.padding(
                top = MainTheme.dimensions.Spacing16,
                bottom = MainTheme.dimensions.Spacing4,
            ),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.HeadingMedium,
        )

        // Modifier order matters here. Clipping before the background rounds the fill's corners,
        // and clickable comes before padding so the padded area is inside the tap target.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(5.dp))
                .background(MaterialTheme.colors.getPrimary())
                .clickable {
                    onNewArrivalsClick()
                }
                .wrapContentWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = 15.dp,
                    vertical = MainTheme.dimensions.Spacing12,
                ),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label uses the background colour so it contrasts with the primary-coloured
            // button fill.
            ForeignFixText(
                text = stringResource(id = R.string.see_new_arrivals),
                color = MaterialTheme.colors.getBackground(),
                style = MainTheme.typography.BodyMedium,
            )
        }
    }
}
