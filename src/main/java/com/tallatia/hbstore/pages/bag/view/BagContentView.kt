/*
 * Renders the shopping-bag screen as a scrolling list above a fixed checkout button, turning every
 * tap into a BagUIAction passed to the single onAction callback. BagContentView holds the list
 * state and the option-row column widths, and hands them to bagListContent, which builds the list
 * items in a fixed order. The recommendation item carries a key, and isRecommendationListVisible
 * searches the visible items for that key so the screen can report when recommendations scroll
 * into view. CheckoutButtonField draws the bottom button and picks its colour from whether
 * checkout is enabled.
 */
package com.tallatia.hbstore.pages.bag.view

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.helper.getCompactItemWidth
import com.tallatia.hbstore.compose.helper.getOptionRowWidthPair
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getActionButton
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.tallatia.hbstore.pages.bag.model.BagUIAction
import com.tallatia.hbstore.pages.bag.model.TapRowType
import com.tallatia.hbstore.utils.getDiscountsExcludingBreakdowns
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

@Composable
fun BagContentView(
    cart: CartResponse,
    countryDisplayName: String,
    errorList: List<String>,
    messageList: List<String>,
    productsList: List<Product>,
    productsListTitle: String,
    showCheckbox: Boolean,
    selectedId: Int,
    isCheckoutEnabled: Boolean,
    isLoggedIn: Boolean,
    windowWidthSizeClass: WindowWidthSizeClass,
    onAction: (action: BagUIAction) -> Unit,
) {
    // The list state is shared by the LazyColumn and by the visibility check below, so both see
    // the same scroll position and layout.
    val listState = rememberLazyListState()
    val context = LocalContext.current
    // Starting widths for the option rows; getOptionRowWidthPair overwrites both on each
    // composition before any row reads them.
    val firstWidth = remember { mutableStateOf(140.dp) }
    val secondWidth = remember { mutableStateOf(360.dp) }

    // derivedStateOf re-runs the key search whenever the list layout changes, but it only causes
    // recomposition when the Boolean result flips, not on every scroll frame.
    val isRecommendationVisible by remember {
        derivedStateOf { listState.isRecommendationListVisible() }
    }

    // Keyed on the Boolean, so the effect restarts only on a change, and the action is sent only
    // on the change to true; scrolling away and back sends it again.
    LaunchedEffect(isRecommendationVisible) {
        if (isRecommendationVisible) {
            onAction(BagUIAction.OnRecommendationListVisible)
        }
    }

    // Both values come from one pair so the label column and the value column are always set
    // together.
    getOptionRowWidthPair().let {
        firstWidth.value = it.first
        secondWidth.value = it.second
    }

    Column {
        // weight(1f) gives the list all height the checkout column does not use, which keeps the
        // button pinned below the scrolling content.
        LazyColumn(
            state = listState,
            modifier = Modifier.weight(1f),
        ) {
            bagListContent(
                response = cart,
                onAction = onAction,
                errorList = errorList,
                messageList = messageList,
                showCheckbox = showCheckbox,
                selectedId = selectedId,
                firstWidth = firstWidth,
                secondWidth = secondWidth,
                countryDisplayName = countryDisplayName,
                isLoggedIn = isLoggedIn,
                productsList = productsList,
                productsListTitle = productsListTitle,
                windowWidthSizeClass = windowWidthSizeClass,
                context = context,
            )
        }

        Column(modifier = Modifier.fillMaxWidth()
            .wrapContentHeight())
        {
            // Placed outside the LazyColumn, so the button stays in view at any scroll position.
            CheckoutButtonField(
                isEnable = isCheckoutEnabled,
                onClick = {
                    onAction(BagUIAction.TappedCheckout)
                },
            )
        }
    }
}

/**
 * Adds six list items in this order: offers and messages, cart lines with the cart id, option
 * rows, order summary with notes, recommendations, and a bottom spacer. Every callback wraps its
 * argument in the matching BagUIAction and forwards it to onAction.
 */
private fun LazyListScope.bagListContent(
    response: CartResponse,
    onAction: (action: BagUIAction) -> Unit,
    errorList: List<String>,
    messageList: List<String>,
    showCheckbox: Boolean,
    selectedId: Int,
    firstWidth: MutableState<Dp>,
    secondWidth: MutableState<Dp>,
    countryDisplayName: String,
    isLoggedIn: Boolean,
    productsList: List<Product>,
    productsListTitle: String,
    windowWidthSizeClass: WindowWidthSizeClass,
    context: Context,
) {
    item {
        // The offer banner is shown only when the cart has an offers list.
        response.offers?.let { offers ->
            BagCartOfferView(
                list = offers,
                onDailyPromotionClick = { promotionCode ->
                    onAction(BagUIAction.TappedCartPromotionOfferCode(promotionCode))
                },
            )
        }

        // Errors come before plain messages, and each container is drawn only when its list has
        // entries.
        if (errorList.isNotEmpty()) {
            MessageContainer(
                list = errorList,
                isError = true,
            )
        }

        if (messageList.isNotEmpty()) {
            MessageContainer(
                list = messageList,
                isError = false,
            )
        }

        // One separator follows the message area only when at least one container was drawn, which
        // avoids a lone separator when both lists are empty.
        if (errorList.isNotEmpty() || messageList.isNotEmpty()) {
            GeneralSeparator()
        }
    }

    item {
        // Each per-line callback forwards the tapped cart item, so selection, quantity, row and
        // delete taps each become their own action.
        CartContentContainer(
            cartContent = response,
            showCheckbox = showCheckbox,
            selectedId = selectedId,
            onCheckClicked = { item ->
                onAction(BagUIAction.OnCartItemSelected(item))
            },
            onQuantityTapped = { item ->
                onAction(BagUIAction.OnCartItemQtyBoxTapped(item))
            },
            onRowTapped = { item ->
                onAction(BagUIAction.OnCartItemRowClicked(item))
            },
            onDeleteClicked = { item ->
                onAction(BagUIAction.OnCartItemRemoveClicked(item))
            },
        )

        //cart id
        Text(
            text = stringResource(R.string.cart_id_format, response.id),
            modifier = Modifier.padding(
                start = MainTheme.dimensions.Spacing16,
                bottom = MainTheme.dimensions.Spacing16,
            ),
            color = getPrimary(colors = MaterialTheme.colors),
            style = MainTheme.typography.BodyMedium,
        )

        GeneralSeparator()
    }

    item {
        // The country row has an empty placeholder because it always shows countryDisplayName.
        BagOptionRow(
            tag = stringResource(R.string.country_or_region),
            placeHolder = "",
            fieldValue = countryDisplayName,
            enabled = true,
            firstColumnWidth = firstWidth.value.value,
            secondColumnWidth = secondWidth.value.value,
            color = getPrimary(colors = MaterialTheme.colors),
            onRowClick = {
                onAction(BagUIAction.TappedRow(TapRowType.TapCountry))
            },
        )

        GeneralSeparator()

        // The coins row and its separator appear only for logged-in users; a missing coin total or
        // a missing user's active coins is shown as 0.
        if (isLoggedIn) {
            CartHypecoinsRow(
                total = response.loyaltyCoinsTotal ?: 0,
                available = response.user?.activeCoins ?: 0,
                onClickApply = {
                    onAction(BagUIAction.OnHypecoinsApplyCheckboxClicked)
                },
                onClick = {
                    onAction(BagUIAction.TappedRow(TapRowType.TapHypeCoins))
                },
            )

            GeneralSeparator()
        }

        BagOptionRow(
            tag = stringResource(R.string.promo_code_short),
            placeHolder = stringResource(R.string.apply_promotional_code),
            fieldValue = response.promotionCoupon?.code ?: "",
            enabled = true,
            firstColumnWidth = firstWidth.value.value,
            secondColumnWidth = secondWidth.value.value,
            color = getPrimary(colors = MaterialTheme.colors),
            onRowClick = {
                onAction(BagUIAction.TappedRow(TapRowType.TapPromoCode))
            },
        )

        GeneralSeparator()

        // For guests the gift-card row is disabled and uses the not-logged-in placeholder text;
        // for users it is enabled with the normal text.
        BagOptionRow(
            tag = stringResource(R.string.gc_row_title),
            placeHolder = if (isLoggedIn) stringResource(R.string.gc_row_desc) else stringResource(R.string.gc_row_desc_not_login),
            fieldValue = response.cardCoupon?.code ?: "",
            enabled = isLoggedIn,
            firstColumnWidth = firstWidth.value.value,
            secondColumnWidth = secondWidth.value.value,
            color = getPrimary(colors = MaterialTheme.colors),
            onRowClick = {
                onAction(BagUIAction.TappedRow(TapRowType.TapGiftCard))
            },
        )

        GeneralSeparator()
    }

    item {
        // The discount list comes from getDiscountsExcludingBreakdowns, while the breakdowns
        // themselves are passed on their own through arrayCartBreakDowns.
        OrderSummarySection(
            type = OrderSummarySectionDisplayType.BAG,
            totalPrice = response.totals,
            arrayShipment = response.shipments,
            userAddress = response.shippingAddress,
            currentCountry = response.countryCode,
            arrayDiscount = response.getDiscountsExcludingBreakdowns(),
            arrayTaxes = response.cartTaxes,
            arrayCartBreakDowns = response.cartBreakdowns,
            coupon = response.promotionCoupon,
            onTaxInfoClick = {
                onAction(BagUIAction.OnTaxBottomSheetTapped(it))
            },
        )

        GeneralSeparator()

        // The two link taps send the fixed identifiers "shop_returns" and "shop_delivery" as
        // TappedLink actions.
        OrderNoteSection(
            list = response.offers,
            onReturnPolicyLinkClick = {
                onAction(BagUIAction.TappedLink("shop_returns"))
            },
            onShippingLinkClick = {
                onAction(BagUIAction.TappedLink("shop_delivery"))
            },
        )
    }

    // The key is used to detect when the recommendation list becomes visible
    item(key = "BagPageRecommendationListKey") {
        // This item always exists with its key, even when there are no products; in that case it
        // draws nothing.
        if (productsList.isNotEmpty()) {
            GeneralSeparator()

            // The Wi-Fi state is read each time this item composes.
            val isWifiConnected: Boolean = Connectivity.isConnectedWifi(
                context,
            )
            // Layout is a grid for any width class other than Compact; item width is worked out
            // from the current screen width in dp.
            ProductsListingSection(
                title = productsListTitle,
                productsList = productsList,
                isOnWifi = isWifiConnected,
                isGrid = windowWidthSizeClass != WindowWidthSizeClass.Compact,
                itemWidth = getCompactItemWidth(LocalConfiguration.current.screenWidthDp.toFloat()),
                onProductItemClick = { product ->
                    onAction(BagUIAction.TappedProduct(product = product))
                },
                onProductIndexClick = {},
            )
        }
    }

    // Adds bottom space so the last content does not sit directly against the checkout button.
    item {
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
    }
}

/**
 * Returns true as soon as any visible item's key equals the recommendation item's key; the string
 * here must match the key given in bagListContent, or the check never succeeds. An empty visible
 * list returns false straight away.
 */
private fun LazyListState.isRecommendationListVisible(): Boolean {
    if (layoutInfo.visibleItemsInfo.isEmpty()) {
        return false
    }

    val visibleItems = layoutInfo.visibleItemsInfo

    for (item in visibleItems) {
        if (item.key == "BagPageRecommendationListKey") {
            return true
        }
    }

    return false
}

@Composable
fun CheckoutButtonField(
    isEnable: Boolean,
    onClick: () -> Unit,
) {
    // When checkout is enabled the button uses getBoarderInput, otherwise getActionButton; the
    // same colour is used for both background and content.
    val color = if (isEnable) getBoarderInput(colors = MaterialTheme.colors) else getActionButton(
        colors = MaterialTheme.colors,
    )

    // The modifier order places padding before size, so the padding lies outside the full-width
    // 46dp card area.
    val modifier = Modifier.padding(
        start = MainTheme.dimensions.Spacing16,
        top = 6.dp,
        end = MainTheme.dimensions.Spacing16,
        bottom = MainTheme.dimensions.Spacing16,
    ).fillMaxWidth()
        .height(46.dp)

    // Elevation is 0dp, so the button is drawn flat with no shadow.
    Card(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(5.dp),
        backgroundColor = color,
        contentColor = color,
        elevation = 0.dp,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The label colour is set explicitly to the background colour, overriding the card's
            // contentColor, so the text stands out against the filled card.
            Text(
                text = stringResource(id = R.string.checkout),
                textAlign = TextAlign.Center,
                color = getBackground(colors = MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium.copy(
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                ),
            )
        }
    }
}
