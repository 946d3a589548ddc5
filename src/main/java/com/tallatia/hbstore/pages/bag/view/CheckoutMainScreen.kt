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
import com.tallatia.hbstore.compose.helper.rememberOptionRowWidths
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getActionButton
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.view.showWebViewBottomSheet
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.pages.address.buildAddressLine
import com.tallatia.hbstore.pages.address.buildServiceAddressLine
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.tallatia.hbstore.utils.payment.getPaymentButtonLabel
import com.zensatix.store.R
import kotlinx.coroutines.delay

@Composable
fun CheckoutMainScreen(
    toolBarViewModel: ToolBarViewModel,
    checkoutViewModel: CheckoutViewModel,
    userCountryId: Int)
{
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
            CheckoutScreenContent(viewModel = checkoutViewModel, userCountryId = userCountryId)
            val interactionSource = remember { MutableInteractionSource() }
            // Pinned to the bottom over the list, with an opaque background; the LazyColumn ends
            // with CheckoutBottomSpacer, presumably so its last items can scroll clear of this
            // bar.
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
                // While loading, the button switches to the input border color; it still emits
                // TappedPlaceOrder if reached, but the overlay below covers it during loading.
                val paymentButtonColorFormat = if (isLoading == true) getBoarderInput(MaterialTheme.colors) else getActionButton(MaterialTheme.colors)
                //the place order button's label follows the selected payment method
                val buttonString = checkoutViewModel.selectedPaymentMethod.value?.let { paymentString ->
                    getPaymentButtonLabel(paymentString, context)
                } ?: stringResource(R.string.place_order)
                DisplayGeneralBorderButton(
                    buttonString,
                    paymentButtonColorFormat,
                    getBackground(MaterialTheme.colors),
                    paymentButtonColorFormat,
                    MainTheme.typography.buttonLabel(),
                    false, true,
                    Modifier
                        .padding(top = 6.dp, bottom = MainTheme.dimension.defaultPadding())
                        .height(MainTheme.dimension.buttonHeight())
                        .fillMaxWidth()
                        .padding(horizontal = MainTheme.dimension.defaultPadding())
                ) {
                    //when place order button got clicked
                    checkoutViewModel.emitAction(CheckoutUIAction.TappedPlaceOrder)
                }
            }

            // Drawn after the toolbar content and the bottom button inside the same Box, so this
            // full-size overlay sits on top and swallows every click while isLoading is true.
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
    // The tax sheet shows whenever cartTaxState holds a value; dismissing clears it to null, which
    // removes the sheet on the next recomposition.
    val cartTaxSheet = checkoutViewModel.cartTaxState.value
    if (cartTaxSheet != null) {
        TaxInfoBottomSheet(
            cartTaxSheet,
            onDismissed = {
                checkoutViewModel.cartTaxState.value = null
            }
        )
    }

    // The web view sheet stays open as long as localizedLinkState is non-null; clearing it through
    // setLocalizedLink(null) on dismiss is what closes it.
    checkoutViewModel.localizedLinkState.value?.let { localizedLink ->
        val linkUrl = localizedLink.getUrl()
        val linkName = localizedLink.getName()
        val closeString = stringResource(R.string.cancel)
        showWebViewBottomSheet(
            modifier = Modifier.fillMaxSize(),
            link = linkUrl,
            titleToDisplay = linkName,
            closeString = closeString,
            onDismissCallback = {
                checkoutViewModel.setLocalizedLink(null)
            }
        )
    }
}

@Composable
fun CheckoutScreenContent(viewModel: CheckoutViewModel, userCountryId: Int) {
    val context = LocalContext.current

    val cartValue = viewModel.cartState.value


    val shippingAddressState = viewModel.shippingAddressFlow.collectAsStateWithLifecycle()
    val shippingAddressValue = shippingAddressState.value

    var shippingAddressString: CharSequence? = shippingAddressValue?.let {
        buildAddressLine(
            addressModel = shippingAddressValue,
            context = context,
            editMode = false,
            fromCheckout = false
        )
    }
    // The service address is collected only when no shipping address line could be built, so while
    // a shipping address exists the service address flow is not observed at all.
    if (shippingAddressString == null) {
        val serviceState = viewModel.serviceAddressFlow.collectAsStateWithLifecycle()
        val serviceValue = serviceState.value
        shippingAddressString = serviceValue?.let {
            buildServiceAddressLine(
                serviceAddressModel = serviceValue,
                context = context,
                editMode = false,
            )
        }
    }
    // With neither address available the section gets an empty line rather than null.
    val shippingAddress: CharSequence = shippingAddressString ?: ""

    val firstColumnWidth = remember { mutableStateOf(140.dp) }
    val secondColumnWidth = remember { mutableStateOf(360.dp) }
    val optionRowWidths = rememberOptionRowWidths()
    // The remembered 140 dp and 360 dp are only starting values; every recomposition overwrites
    // them with the widths from rememberOptionRowWidths, and the same state objects are shared by
    // all option sections so their columns line up.
    firstColumnWidth.value = optionRowWidths.first
    secondColumnWidth.value = optionRowWidths.second

    val lazyListState = rememberLazyListState()
    val loadingState3 = viewModel.loadingState3.value
    // Keyed on loadingState3 so the effect restarts each time it changes; the body only acts when
    // the value is true, so a change back to false does nothing.
    LaunchedEffect(loadingState3) {
        if (viewModel.loadingState3.value) {
            // Waits 300 ms before scrolling, then scrolls to the first item and hides the loading
            // state; hideLoading runs only after the scroll animation finishes.
            delay(300L)
            lazyListState.animateScrollToItem(0)
            viewModel.hideLoading()
        }
    }




    LazyColumn (
        modifier = Modifier.fillMaxSize(),
        state = lazyListState,
    ) {
        // Notices and cart messages are passed by index, so each row reads its entry from the view
        // model list at the time it composes.
        items(viewModel.topNotices.size) { index ->
            CheckoutTopNotice(viewModel, index)
        }
        items(viewModel.cartMessages.size) { index ->
            CheckoutCartMessage(viewModel, index)
        }
        item {
            CheckoutContactInfoSection(cartValue, firstColumnWidth, secondColumnWidth, viewModel)
        }
        // Hidden only when isDigitalOnly is exactly false is not the case: a null value also shows
        // no address section, since only false shows it.
        if (cartValue.isDigitalOnly == false) {
            item {
                CheckoutShippingAddressSection(shippingAddress, firstColumnWidth, secondColumnWidth, viewModel, cartValue)
            }
        }
        if (viewModel.hasShippingMethods()) {
            item {
                CheckoutShippingMethodSection(cartValue, viewModel)
            }
        }
        item {
            CheckoutPaymentMethodSection(firstColumnWidth, secondColumnWidth, viewModel, cartValue)
        }
        item {
            CheckoutPromoCodeSection(firstColumnWidth, secondColumnWidth, cartValue, viewModel)
        }
        item {
            CheckoutGiftCardSection(cartValue, firstColumnWidth, secondColumnWidth, viewModel)
        }
        item {
            CheckoutStoreCreditSection(viewModel, cartValue, firstColumnWidth, secondColumnWidth)
        }
        // Reward points and gift wrap sections appear only when their flag is exactly true; null
        // hides them.
        if (cartValue.showRewardPoints == true) {
            item {
                CheckoutRewardPointsSection(cartValue, firstColumnWidth, secondColumnWidth, viewModel)
            }
        }
        if (cartValue.showGiftWrap == true) {
            item {
                CheckoutGiftWrapSection(cartValue, firstColumnWidth, secondColumnWidth, viewModel)
            }
        }
        // No item list row at all when cartItems is null; an empty list still adds the row.
        cartValue.cartItems?.let { cartItems ->
            item {
                CheckoutItemList(cartItems)
            }
        }
        item {
            CheckoutOrderSummarySection(cartValue, viewModel)
        }
        item {
            CheckoutTermsSection(cartValue, viewModel)
        }
        item {
            CheckoutBottomSpacer()
        }
    }
}
