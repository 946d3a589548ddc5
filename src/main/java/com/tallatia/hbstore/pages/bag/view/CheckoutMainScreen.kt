/*
 * Builds the checkout screen in Compose: a toolbar above a box that layers the scrolling checkout
 * list, a place-order bar pinned to the bottom, and a loading overlay. CheckoutMainScreen reads
 * the loading, payment method, tax and localized-link state from CheckoutViewModel, and shows a
 * bottom sheet whenever the tax or link state is non-null. Each sheet clears its state on dismiss.
 * CheckoutScreenContent picks the address line to show and shares one pair of column-width states
 * across the option rows. It lays the sections out in a fixed order, each drawn by a helper class
 * given the view model and the cart. User input goes back to the view model as calls such as
 * emitAction, and an error state scrolls the list to the top before loading is hidden.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallatia.hbstore.compose.helper.getOptionRowWidthPair
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getActionButton
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.view.WebViewBottomSheet
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.pages.address.buildAddressLine
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.tallatia.hbstore.utils.payment.getPaymentButtonLabel
import com.zensatix.store.R
import kotlinx.coroutines.delay

/**
 * Stacks the list, the button bar and the loading overlay inside one Box; later children draw on
 * top, so the overlay covers both the list and the button.
 */
@Composable
fun CheckoutMainScreen(
    toolBarViewModel: ToolBarViewModel,
    checkoutViewModel: CheckoutViewModel,
    widthSizeClass: WindowWidthSizeClass)
{
    // LiveData may hold null before its first value; comparing with == true below treats null the
    // same as not loading.
    val isLoading = checkoutViewModel.loadingState.observeAsState().value
    val context = LocalContext.current

    Column(
        Modifier
            .fillMaxSize()
            .background(color = getBackground(MaterialTheme.colors)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Toolbar(viewModel = toolBarViewModel)
        Box(Modifier.fillMaxSize()) {
            CheckoutScreenContent(viewModel = checkoutViewModel, widthSizeClass = widthSizeClass)
            // Remembered so the same interaction source survives recomposition; with indication =
            // null the bar shows no ripple when tapped.
            val interactionSource = remember { MutableInteractionSource() }
            // Aligned to the bottom over the list rather than placed below it, so the list scrolls
            // underneath the bar.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(color = getBackground(MaterialTheme.colors))
                    .clickable(
                        indication = null,
                        interactionSource = interactionSource
                    ) {
                        //do nothing, only keeps clicks from reaching the list below
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // While loading, the border-input color replaces the action color, and the same
                // value is passed for two of the button's color arguments, so both change
                // together.
                val paymentButtonColor = if (isLoading == true) getBoarderInput(MaterialTheme.colors) else getActionButton(MaterialTheme.colors)
                //the place order button's label follows the selected payment method
                val buttonString = checkoutViewModel.getSelectedPaymentMethod().value?.let { paymentString ->
                    paymentString.getPaymentButtonLabel(context)
                } ?: stringResource(R.string.place_order)
                // The click handler has no loading check of its own; during loading, taps are
                // stopped by the overlay drawn above it.
                DisplayGeneralBorderButton(
                    buttonString,
                    paymentButtonColor,
                    getBackground(MaterialTheme.colors),
                    paymentButtonColor,
                    MainTheme.typography.SubHeadMedium,
                    false, true,
                    Modifier
                        .padding(top = 6.dp, bottom = MainTheme.dimensions.Spacing16)
                        .height(MainTheme.dimensions.GeneralButtonHeight)
                        .fillMaxWidth()
                        .padding(horizontal = MainTheme.dimensions.Spacing16)
                ) {
                    //when place order button got clicked
                    checkoutViewModel.emitAction(CheckoutUIAction.TappedPlaceOrder)
                }
            }

            // Fills the whole Box and consumes clicks, so neither the list nor the place-order
            // button gets input until loading ends.
            if (isLoading == true) {
                val progressIndicatorInteractionSource = remember { MutableInteractionSource() }
                Box(modifier = Modifier
                    .fillMaxSize()
                    .clickable(interactionSource = progressIndicatorInteractionSource, indication = null) {
                        //do nothing, blocks input while loading
                    }
                , contentAlignment = Alignment.Center) {
                    GeneralProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.Center)
                    )
                }
            }
        }
    }
    // Composed after the Column, outside it; setting the state back to null removes the sheet on
    // the next recomposition.
    val cartTax = checkoutViewModel.getCartTaxState().value
    if (cartTax != null) {
        TaxInfoBottomSheet(
            cartTax,
            onDismiss = {
                checkoutViewModel.getCartTaxState().value = null
            }
        )
    }

    // Independent of the tax sheet, so both sheets can be composed at once if both states are
    // non-null; setLocalizedLink(null) is the only dismiss path.
    checkoutViewModel.getLocalizedLinkState().value?.let { localizedLink ->
        val linkUrl = localizedLink.getResolvedLink()
        val linkName = localizedLink.name
        val closeString = stringResource(R.string.cancel)
        WebViewBottomSheet(
            modifier = Modifier.fillMaxSize(),
            link = linkUrl,
            title = linkName,
            actionButton = closeString,
            onDismiss = {
                checkoutViewModel.setLocalizedLink(null)
            }
        )
    }
}

/**
 * Builds the scrolling list of checkout sections from the cart and view-model state, recomposing
 * as that state changes.
 */
@Composable
fun CheckoutScreenContent(viewModel: CheckoutViewModel, widthSizeClass: WindowWidthSizeClass) {
    val context = LocalContext.current

    // The cart value is used below without null checks, so every section is built from this one
    // snapshot.
    val cartValue = viewModel.getCartState().value


    val shippingAddressState = viewModel.getShippingAddressFlow().collectAsStateWithLifecycle()
    val shippingAddressValue = shippingAddressState.value

    // The shipping address line wins; for example, a null shipping address falls back to the
    // service address line, and if both are null an empty string is shown.
    var shippingAddressString: CharSequence? = shippingAddressValue?.buildAddressLine(context)
    if (shippingAddressString == null) {
        // Inside the if, so the service address flow is only collected while no shipping address
        // line is available.
        val serviceState = viewModel.getServiceAddressFlow().collectAsStateWithLifecycle()
        val serviceValue = serviceState.value
        shippingAddressString = serviceValue?.buildAddressLine(context)
    }
    val shippingAddress: CharSequence = shippingAddressString ?: ""

    val firstColumnWidth = remember { mutableStateOf(140.dp) }
    val secondColumnWidth = remember { mutableStateOf(360.dp) }
    val optionRowWidths = getOptionRowWidthPair()
    // The remembered 140 dp and 360 dp are only starting values; every recomposition overwrites
    // them with the widths from getOptionRowWidthPair, and the same state objects are shared by
    // all option sections so their columns line up.
    firstColumnWidth.value = optionRowWidths.first
    secondColumnWidth.value = optionRowWidths.second

    // Remembered so the scroll position survives recomposition and the LaunchedEffect below can
    // drive it.
    val lazyListState = rememberLazyListState()
    val showErrors = viewModel.getShowErrorDialog().value
    // Keyed on the error state so the effect restarts each time it changes; the body only acts
    // when errors are shown, so a change back to false does nothing.
    LaunchedEffect(showErrors) {
        // Reads the view model's current value rather than the captured key, so the check reflects
        // the state when the effect runs.
        if (viewModel.getShowErrorDialog().value) {
            // Waits 300 ms before scrolling, then scrolls to the first item, where the error
            // messages are, and hides the loading state; hideLoading runs only after the scroll
            // animation finishes.
            delay(300L)
            lazyListState.animateScrollToItem(0)
            viewModel.hideLoading()
        }
    }




    // The sections appear in this fixed order; conditional sections are left out without changing
    // the order of the rest.
    LazyColumn (
        modifier = Modifier.fillMaxSize(),
        state = lazyListState,
    ) {
        // Error messages and the config's special messages are passed by index, so each row reads
        // its entry from the view model list at the time it composes.
        items(viewModel.getErrorMessages().size) { index ->
            with(CheckoutMessageItemWithSeparator(viewModel)) { drawMessageItem(index) }
        }
        items(viewModel.getSpecialMessages().size) { index ->
            with(CheckoutMessageItemWithoutSeparator(viewModel)) { drawMessageItemWithoutSeparator(index) }
        }
        // The email row is added for every cart, whatever the cart flags say.
        item {
            with(CheckoutEmailRowItem(cartValue, firstColumnWidth, secondColumnWidth, viewModel)) { emailRowItem() }
        }
        // Only a cart that is known not to be digital-only shows the shipping address and methods;
        // a null flag shows none.
        if (cartValue.containDigitalProductOnly == false) {
            item {
                with(CheckoutShippingAddressItem(shippingAddress, firstColumnWidth, secondColumnWidth, viewModel, cartValue)) { shippingAddressItem() }
            }
        }
        // Billing address, payment method, promotion code, gift card and hypecoins rows are added
        // for every cart; only shipping, notes, gift message and item summary depend on cart
        // fields.
        item {
            with(CheckoutBillingAddressItem(firstColumnWidth, secondColumnWidth, cartValue, viewModel)) { billingAddressItem() }
        }
        item {
            with(CheckoutPaymentMethodItem(firstColumnWidth, secondColumnWidth, viewModel, cartValue)) { paymentMethodItem() }
        }
        item {
            with(CheckoutPromotionCodeItem(cartValue, firstColumnWidth, secondColumnWidth, viewModel)) { promotionCodeItem() }
        }
        item {
            with(CheckoutGiftCardItem(viewModel, cartValue, firstColumnWidth, secondColumnWidth)) { giftCardItem() }
        }
        item {
            // Unlike the other option rows, this one gets no column-width states, so it does not
            // follow the shared column widths.
            with(CheckoutHypecoinsItem(cartValue, viewModel)) { hypecoinsItem() }
        }
        // Order notes and gift message rows appear only when their flag is exactly true; null
        // hides them.
        if (cartValue.isOrderNotesEligible == true) {
            item {
                with(CheckoutOrderNotesItem(cartValue, firstColumnWidth, secondColumnWidth, viewModel)) { drawOrderNotesItem() }
            }
        }
        if (cartValue.isGiftMessageEligible == true) {
            item {
                with(CheckoutGiftMessageItem(cartValue, firstColumnWidth, secondColumnWidth, viewModel)) { drawGiftMessageItem() }
            }
        }
        // No item list row at all when items is null; an empty list still adds the row.
        cartValue.items?.let { cartItems ->
            item {
                // Gets only the cart items, not the view model, so this row reads nothing else
                // from checkout state.
                with(CheckoutProductSummaryItem(cartItems)) { drawProductSummary() }
            }
        }
        item {
            // The offer section and order summary follow the conditional rows, so they always come
            // after any notes, gift message or item summary.
            with(CheckoutOfferSectionItem(cartValue, viewModel)) { drawOfferSection() }
        }
        item {
            with(CheckoutOrderSummaryItem(cartValue, viewModel)) { drawOrderSummary() }
        }
        // The list always ends with bottomSpacer, after the order summary, whichever sections
        // above were left out.
        item(content = ComposableSingletonsCheckoutMainScreenKt.bottomSpacer)
    }
}
