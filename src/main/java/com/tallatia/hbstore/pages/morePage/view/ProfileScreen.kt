/*
 * Builds the signed-in and guest versions of the profile ("more") screen as a centred lazy list of
 * cards, info bubbles and menu rows. Taps on rows become MoreListViewModel.UIAction values through
 * emitAction, and the view model's state flags in turn show the loading spinner, the
 * accumulated-spend sheet and the logout dialog. Member data comes from the UserInfoCacheManager
 * state flow, which each card section collects on its own. Row labels come from matching
 * LocalizedLink entries by endpoint code, with string resources as fallbacks. Pure helpers at the
 * end choose the display name and the member card theme.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.compose.view.GeneralMenuTitle
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel
import com.tallatia.hbstore.utils.DateHelper.Companion.formatDate
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.findLinkByEndpoint
import com.tallatia.hbstore.utils.getCountryCode
import com.zensatix.sdk.api.model.hypebeaststore.common.MemberCardInfo
import com.zensatix.sdk.api.model.hypebeaststore.common.MemberCardInfoColor
import com.zensatix.sdk.api.model.hypebeaststore.common.MemberTier
import com.zensatix.store.R

@Composable
fun ProfileScreen(
    model: MoreListViewModel?,
    endpoints: ArrayList<LocalizedLink>?,
    config: ConfigResponse?,
    isAuthenticated: Boolean,
    cache: UserInfoCacheManager?,
    windowSizeClass: WindowSizeClass
) {
    // Children of this Box draw in order, so the spinner, sheet and dialog added after the list
    // are layered over it.
    Box(modifier = Modifier.fillMaxSize()) {
        // The list is capped at 752 dp and pinned to the top centre, so on wide screens it stays a
        // narrow column with empty space on both sides.
        LazyColumn(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .widthIn(min = 0.dp, max = 752.dp),
            contentPadding = PaddingValues(
                vertical = if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact)
                    MainTheme.dimensions.Spacing16
                else
                    MainTheme.dimensions.Spacing16
            )
        ) { buildProfileLazyColumn(windowSizeClass, isAuthenticated, cache, model, endpoints, config, this) }
        // Observes the loading LiveData. When model is null this stays null, the check below
        // fails, and no spinner is shown.
        val loadingState = model?.loadingState?.observeAsState()
        if (loadingState?.value == true) {
            GeneralProgressIndicator(Modifier.align(Alignment.Center))
        }

        // `model` is smart-cast to non-null inside this block, which is why the lines below can
        // use `model.locale` and `model.accumulatedSpendDialogState` without safe calls.
        if (model?.accumulatedSpendDialogState?.value == true) {
            // The end date is read from the cache's current state value at composition time, not
            // collected as a flow here.
            val endDate = cache?.getState()?.value?.spendingResponse?.endDate
            // With no end date the sheet shows "--". Otherwise the date is formatted with the view
            // model's locale, whereas the card itself formats the same date without a locale.
            val formattedDate = endDate?.let { it.formatDate("MMM dd, yyyy", model.locale) } ?: "--"
            AccumulatedSpendBottomSheet(spendEndDate = formattedDate) {
                // Closing the sheet resets the same flag to false, so the condition above stops
                // holding and the sheet is no longer composed.
                model.accumulatedSpendDialogState.value = false
            }
        }

        if (model?.logoutDialogState?.value == true) {
            // On confirm, the logout action is emitted first and the dismiss action second.
            // Dismissing on its own only closes the dialog and leaves the user signed in.
            GeneralAlertDialog(
                message = stringResource(id = R.string.confirm_to_logout),
                confirmBtnText = stringResource(id = R.string.logout),
                dismissBtnText = stringResource(id = R.string.cancel),
                onDismissRequest = {
                    model?.emitAction(MoreListViewModel.UIAction.OnLogoutConfirmationDialogDismiss)
                },
                onConfirmation = {
                    model?.emitAction(MoreListViewModel.UIAction.OnUserLogout)
                    model?.emitAction(MoreListViewModel.UIAction.OnLogoutConfirmationDialogDismiss)
                }
            )
        }
    }
}

/**
 * Adds the screen's list items in a fixed order: loyalty card, HBX Pro row and spacer, orders and
 * account rows, More HBX links, spacer, loyalty row, spacer, general rows, help rows.
 * `configEndpoints` feeds only the More HBX links; `endpoints` feeds the account, general and help
 * rows.
 */
private fun buildProfileLazyColumn(
    windowSizeClass: WindowSizeClass,
    isAuthenticated: Boolean,
    cache: UserInfoCacheManager?,
    model: MoreListViewModel?,
    endpoints: ArrayList<LocalizedLink>?,
    configEndpoints: ConfigResponse?,
    lazyListScope: LazyListScope
) {
    // Each block is its own lazy item, so blocks hidden for guests still take an empty slot. This
    // keeps item positions the same whether or not `isAuthenticated` is true.
    lazyListScope.item {
        // A compact width puts the card above a row of two bubbles. Any wider class uses the
        // side-by-side layout.
        if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact) {
            HBXLoyaltyCardCompactSection(isAuthenticated, cache, model)
        } else {
            HBXLoyaltyCardTwoPaneSection(isAuthenticated, cache, model)
        }
    }
    // `null` is passed as the title, so the row always falls back to the hbx_pro_loyalty_title
    // string.
    lazyListScope.item {
        if (isAuthenticated) {
            HbxProLoyaltyProgram(null, model)
        }
    }
    lazyListScope.item {
        if (isAuthenticated) {
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
        }
    }
    // Orders shows for guests too, while the account rows below it show only when
    // `isAuthenticated` is true.
    lazyListScope.item {
        // The Orders row and the account rows share one list item, so they scroll and recycle as a
        // single block.
        Orders(model)
        if (isAuthenticated) {
            AccountSection(
                model,
                endpoints
            )
        }
    }
    lazyListScope.item {
        // These links come from the remote config rather than the localized endpoint list the
        // other sections use. A null `moreHbx` still renders the section title with no rows under
        // it.
        val moreHbxLinks = configEndpoints?.moreHbx
        MoreHbxSection(
            model,
            moreHbxLinks
        )
    }
    lazyListScope.item {
        if (isAuthenticated) {
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
        }
    }
    lazyListScope.item {
        if (isAuthenticated) {
            LoyaltyProgramSection(model)
        }
    }
    lazyListScope.item {
        if (isAuthenticated) {
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
        }
    }
    // GeneralSection receives the auth flag and hides each of its rows itself, so for guests this
    // item is an empty column.
    lazyListScope.item {
        GeneralSection(
            isAuthenticated,
            model,
            endpoints
        )
    }
    // Help rows are shown to guests and signed-in users alike. Each row hides itself when its
    // endpoint link is missing.
    lazyListScope.item { HelpSection(model, endpoints, configEndpoints) }
}

/**
 * Compact layout: the card is inset by 16 dp on both sides, and for signed-in users a row of two
 * equal bubbles (coins and accumulated spend) sits below it.
 */
@Composable
private fun HBXLoyaltyCardCompactSection(
    isAuthenticated: Boolean,
    cache: UserInfoCacheManager?,
    model: MoreListViewModel?
) {
    // Collected with lifecycle awareness, so updates stop while the screen is below the STARTED
    // state. Stays null when no cache is given.
    val uiState = cache?.getState()?.collectAsStateWithLifecycle()

    Box(
        modifier = Modifier
            .padding(
                horizontal = MainTheme.dimensions.Spacing16,
                vertical = 0.dp
            )
    ) {
        MembershipCardImpl(isAuthenticated, cache, model, true)
    }

    // Member info bubbles below the card
    if (isAuthenticated) {
        // IntrinsicSize.Max combined with fillMaxHeight on each bubble makes both bubbles as tall
        // as the taller one, even when one title wraps.
        Row(
            modifier = Modifier
                .padding(
                    start = MainTheme.dimensions.Spacing16,
                    top = MainTheme.dimensions.Spacing16,
                    end = MainTheme.dimensions.Spacing16
                )
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16)
        ) {
            // Coins are stored as hundredths: a totalCoins of 169 shows "1.69", and a missing
            // value shows "0.0" because 0 / 100.0 is a Double. In inspection mode the fixed text
            // "1.69" is shown instead.
            MemberInfoBubble(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable {
                        model?.emitAction(MoreListViewModel.UIAction.TappedCoinsHistoryButton)
                    }, title = stringResource(id = R.string.hypecoins_bubble_title),
                painter = painterResource(R.drawable.hypecoin),
                text = (if (LocalInspectionMode.current) "1.69" else (uiState?.value?.userInfo?.totalCoins
                    ?: 0) / 100.0).toString()
            )
            // The spend text joins the country code from getCountryCode with the total's display
            // string. When the display string is missing, "-" is shown in its place.
            MemberInfoBubble(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .weight(1f)
                    .clickable {
                        // This bubble emits TappedAccumulatedSpendButton, while the card's own
                        // spend area emits TappedAccumulatedSpendBubble, so the view model can
                        // tell the two apart.
                        model?.emitAction(
                            MoreListViewModel.UIAction.TappedAccumulatedSpendButton
                        )
                    }, title = stringResource(id = R.string.accumulated_spend_bubble_title),
                painter = null,
                text = "${
                    uiState?.value?.spendingResponse?.spendingTotal.getCountryCode()
                }${
                    uiState?.value?.spendingResponse?.spendingTotal?.display ?: "-"
                }"
            )
        }
    }
}

/**
 * Two-pane layout: the card takes the left half, and for signed-in users the right half stacks the
 * two bubbles. This is the public counterpart of the compact section.
 */
@Composable
fun HBXLoyaltyCardTwoPaneSection(
    isAuthenticated: Boolean,
    cache: UserInfoCacheManager?,
    model: MoreListViewModel?
) {
    // A separate collection of the same cache state flow. The card composable collects it again
    // for its own use.
    val uiState = cache?.getState()?.collectAsStateWithLifecycle()


    // The Row has only start padding. The right edge gap comes from the bubble column's end
    // padding, or from the guest card's own padding when the user is not signed in.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = MainTheme.dimensions.Spacing16
            )
            .height(IntrinsicSize.Max),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16)
    ) {
        // Membership card on the left, member info bubbles on the right
        Column(modifier = Modifier.weight(1f)) {
            MembershipCardImpl(isAuthenticated, cache, model, false)
        }

        // Guests get only the card, which keeps its half width because of its weight(1f) column.
        if (isAuthenticated) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = MainTheme.dimensions.Spacing16),
                verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
                horizontalAlignment = Alignment.Start
            ) {
                // Same coin arithmetic as the compact layout, with a literal "Coins" title instead
                // of a string resource. In inspection mode the fixed text "USD$1" is shown.
                MemberInfoBubble(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .clickable {
                            model?.emitAction(
                                MoreListViewModel.UIAction.TappedCoinsHistoryButton
                            )
                        },
                    title = "Coins",
                    painter = painterResource(R.drawable.hypecoin),
                    text = (if (LocalInspectionMode.current) "USD\$1" else (uiState?.value?.userInfo?.totalCoins
                        ?: 0) / 100.0).toString()
                )
                // Unlike the compact bubble, a missing total produces empty strings here: no
                // country code is fetched, and the display falls back to "" rather than "-".
                MemberInfoBubble(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clickable {
                            model?.emitAction(
                                MoreListViewModel.UIAction.TappedAccumulatedSpendButton
                            )
                        },
                    title = stringResource(id = R.string.accumulated_spend_bubble_title),
                    painter = null,
                    text = "${
                        uiState?.value?.spendingResponse?.spendingTotal?.let {
                            it.getCountryCode()
                        } ?: ""
                    }${
                        uiState?.value?.spendingResponse?.spendingTotal?.display ?: ""
                    }"
                )
            }
        }
    }
}

/**
 * Shows a tappable title and subtitle row with a right arrow, padded 16 dp sideways and 24 dp
 * vertically. A tap emits TappedHbxProButton.
 */
@Composable
private fun HbxProLoyaltyProgram(
    buttonTitle: String?,
    model: MoreListViewModel?
) {
    Box(
        modifier = Modifier
            .padding(
                horizontal = MainTheme.dimensions.Spacing16,
                vertical = MainTheme.dimensions.Spacing24
            )
    ) {
        // A non-null buttonTitle overrides the string resource title.
        TwoColumnRowOptionRow(
            title = buttonTitle
                ?: stringResource(id = R.string.hbx_pro_loyalty_title),
            subTitle = stringResource(
                id = R.string.hbx_pro_loyalty_subtitle
            ), onRowClick = {
                model?.emitAction(MoreListViewModel.UIAction.TappedHbxProButton)
            })
    }
}

/**
 * Shows a plain menu row in the primary colour that leads to the same HBX Pro action as the title
 * row above it.
 */
@Composable
fun LoyaltyProgramSection(model: MoreListViewModel?) {
    // The two empty strings and `true` are passed positionally to MenuOptionRow. The same argument
    // pattern repeats in every menu row in this file.
    MenuOptionRow(
        tag = stringResource(id = R.string.hbx_pro),
        "",
        "",
        true,
        primaryColor = getPrimary(MaterialTheme.colors),
        onEditTextChange = {},
        onRowClick = {
            model?.emitAction(MoreListViewModel.UIAction.TappedHbxProButton)
        }
    )
}

/**
 * The three checks are independent. Any row can be made visible to guests by changing only its own
 * condition.
 */
@Composable
private fun GeneralSection(
    isAuthenticated: Boolean,
    model: MoreListViewModel?,
    endpoints: ArrayList<LocalizedLink>?
) {
    // Order inside the column is address book, payment methods, then logout.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isAuthenticated) {
            AddressBook(model)
        }
        if (isAuthenticated) {
            PaymentMethods(endpoints, model)
        }
        if (isAuthenticated) {
            Logout(model)
        }
    }
}

/**
 * Shows the Help title followed by FAQ, delivery, returns, payment and contact rows, in that
 * order. Each row is skipped when its link is absent, except in inspection mode.
 */
@Composable
fun HelpSection(
    model: MoreListViewModel?,
    endpoints: ArrayList<LocalizedLink>?,
    configEndpoints: ConfigResponse?
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GeneralMenuTitle(stringResource(id = R.string.help))
        Faq(endpoints, model)
        DeliveryAndShipping(endpoints, model)
        Returns(endpoints, model)
        Payment(endpoints, model)
        Contactus(endpoints, model)
    }
}

/**
 * Order inside the column is password, profile, then subscription. Only the subscription row can
 * be hidden, because it depends on its link being present.
 */
@Composable
fun AccountSection(
    model: MoreListViewModel?,
    endpoints: ArrayList<LocalizedLink>?
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LoginNPassword(endpoints, model)
        Profile(endpoints, model)
        YourSubscription(endpoints, model)
    }
}

/**
 * Shows the FAQ row when the "shop_faq" link exists. It is the only help row that labels itself
 * with the link's `display` field rather than its `name`.
 */
@Composable
private fun Faq(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    // With a null list, the safe call makes linkObject null, so the row hides outside inspection
    // mode.
    val linkObject = endpoints?.let { it.findLinkByEndpoint("shop_faq") }
    // Inspection mode forces the row to show with the resource label even when no endpoints are
    // supplied.
    if (linkObject != null || LocalInspectionMode.current) {
        MenuOptionRow(
            tag = if (LocalInspectionMode.current) stringResource(id = R.string.faq) else linkObject?.display
                ?: stringResource(id = R.string.faq),
            "",
            "",
            true,
            onEditTextChange = {},
            onRowClick = {
                model?.emitAction(MoreListViewModel.UIAction.TappedShopFAQButton)
            }
        )
    }
}

/**
 * Shows the delivery row for the "shop_delivery" link, labelled with the link's name or, failing
 * that, the string resource.
 */
@Composable
private fun DeliveryAndShipping(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    // Called directly on the nullable list. The sibling help rows (returns, payment, contact)
    // follow the same pattern with their own endpoint codes and actions.
    val linkObject = endpoints.findLinkByEndpoint("shop_delivery")
    if (LocalInspectionMode.current || linkObject != null) {
        MenuOptionRow(
            tag = if (LocalInspectionMode.current) stringResource(id = R.string.delivery_and_shipping) else linkObject?.name
                ?: stringResource(id = R.string.delivery_and_shipping),
            "",
            "",
            true,
            onEditTextChange = {},
            onRowClick = {
                model?.emitAction(MoreListViewModel.UIAction.TappedDeliveryAndShippingButton)
            }
        )
    }
}

@Composable
private fun Returns(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    val linkObject = endpoints.findLinkByEndpoint("shop_returns")
    if (LocalInspectionMode.current || linkObject != null) {
        MenuOptionRow(
            tag = if (LocalInspectionMode.current) stringResource(id = R.string.returns_and_exchanges) else linkObject?.name
                ?: stringResource(id = R.string.returns_and_exchanges),
            "",
            "",
            true,
            onEditTextChange = {},
            onRowClick = {
                model?.emitAction(MoreListViewModel.UIAction.TappedReturnsAndExchangesButton)
            }
        )
    }
}

@Composable
private fun Payment(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    val linkObject = endpoints.findLinkByEndpoint("shop_payment")
    if (LocalInspectionMode.current || linkObject != null) {
        MenuOptionRow(
            tag = if (LocalInspectionMode.current) stringResource(id = R.string.payment) else linkObject?.name
                ?: stringResource(id = R.string.payment),
            "",
            "",
            true,
            onEditTextChange = {},
            onRowClick = {
                model?.emitAction(MoreListViewModel.UIAction.TappedPaymentButton)
            }
        )
    }
}

@Composable
private fun Contactus(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    val linkObject = endpoints.findLinkByEndpoint("shop_contact")
    if (LocalInspectionMode.current || linkObject != null) {
        MenuOptionRow(
            tag = if (LocalInspectionMode.current) stringResource(id = R.string.contact_us_button) else linkObject?.name
                ?: stringResource(id = R.string.contact_us_button),
            "",
            "",
            true,
            onEditTextChange = {},
            onRowClick = {
                model?.emitAction(MoreListViewModel.UIAction.TappedContactUs)
            }
        )
    }
}

@Composable
private fun Logout(model: MoreListViewModel?) {
    MenuOptionRow(
        tag = stringResource(id = R.string.logout),
        "",
        "",
        true,
        onEditTextChange = {},
        onRowClick = {
            model?.emitAction(MoreListViewModel.UIAction.TappedLogoutButton)
        }
    )
}

/**
 * Shows the payment-method row only when the "account_saved_payment_methods" link exists, and uses
 * the link's name as the label with no resource fallback.
 */
@Composable
private fun PaymentMethods(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    // linkObject is smart-cast to non-null inside the if below, which lets `linkObject.name` be
    // read without a safe call.
    val linkObject =
        endpoints?.let { it.findLinkByEndpoint("account_saved_payment_methods") }
    if (linkObject != null) {
        MenuOptionRow(
            tag = linkObject.name,
            "",
            "",
            true,
            onEditTextChange = {},
            onRowClick = {
                model?.emitAction(MoreListViewModel.UIAction.TappedPaymentMethodButton)
            }
        )
    }
}

/**
 * Shows the newsletter-subscription row only when the "account_newsletter_subscribe" link exists,
 * labelled with its name.
 */
@Composable
private fun YourSubscription(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    val linkObject =
        endpoints?.let { it.findLinkByEndpoint("account_newsletter_subscribe") }
    if (linkObject != null) {
        MenuOptionRow(
            tag = linkObject.name,
            "",
            "",
            true,
            onEditTextChange = {},
            onRowClick = {
                model?.emitAction(MoreListViewModel.UIAction.TappedYourSubscriptionButton)
            }
        )
    }
}

/**
 * Always shows the profile row. The "account_profile_update" link only changes the label; when the
 * link is missing, the resource string is used.
 */
@Composable
private fun Profile(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    val linkObject = endpoints.findLinkByEndpoint("account_profile_update")
    MenuOptionRow(
        tag = linkObject?.name ?: stringResource(id = R.string.profile),
        "",
        "",
        true,
        onEditTextChange = {},
        onRowClick = { model?.emitAction(MoreListViewModel.UIAction.TappedProfileButton) }
    )
}

/**
 * Always shows the password row. It is labelled with the "account_password" link's name, or the
 * password string when that link is missing.
 */
@Composable
private fun LoginNPassword(
    endpoints: ArrayList<LocalizedLink>?,
    model: MoreListViewModel?
) {
    val linkObject = endpoints.findLinkByEndpoint("account_password")
    MenuOptionRow(
        tag = linkObject?.name ?: stringResource(id = R.string.password),
        "",
        "",
        true,
        onEditTextChange = {},
        onRowClick = { model?.emitAction(MoreListViewModel.UIAction.TappedAccountPasswordButton) }
    )
}

/**
 * Shows one row per config link, in list order, under the More HBX title. A tap sends the tapped
 * LocalizedLink itself inside TappedMoreHbxButton.
 */
@Composable
fun MoreHbxSection(
    model: MoreListViewModel?, endpoints: List<LocalizedLink>?
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GeneralMenuTitle(stringResource(id = R.string.more_hbx))
        // A link whose display equals "special" gets the error colour; every other link gets the
        // primary colour.
        endpoints?.forEach { item ->
            MenuOptionRow(
                tag = item.name,
                "",
                "",
                true,
                primaryColor = if (item.display == "special") getError(MaterialTheme.colors) else getPrimary(
                    MaterialTheme.colors
                ),
                onEditTextChange = {},
                onRowClick = {
                    model?.emitAction(MoreListViewModel.UIAction.TappedMoreHbxButton(item))
                }
            )
        }
    }
}

/**
 * Shows the Orders row. It has no auth check, so guests can tap it too.
 */
@Composable
private fun Orders(model: MoreListViewModel?) {
    MenuOptionRow(
        tag = stringResource(id = R.string.orders),
        "",
        "",
        true,
        onEditTextChange = {},
        onRowClick = {
            model?.emitAction(MoreListViewModel.UIAction.TappedOrderHistoryButton)
        }
    )
}

@Composable
private fun AddressBook(model: MoreListViewModel?) {
    MenuOptionRow(
        tag = stringResource(id = R.string.address_book),
        "",
        "",
        true,
        onEditTextChange = {},
        onRowClick = {
            model?.emitAction(MoreListViewModel.UIAction.TappedAddressBookButton)
        }
    )
}

/**
 * Shows the sign-up card for guests, and any tap on the card runs onClick. The two branches differ
 * only in sizing: mobile has a fixed aspect ratio with the description pinned to the bottom, while
 * the other branch grows with its text.
 */
@Composable
private fun GuestCardScreen(isMobile: Boolean, onClick: () -> Unit) {
    if (isMobile) {
        // clip comes before background, so the fill takes the 13 dp rounded corners.
        // aspectRatio(1.5858209f) fixes the card's width-to-height ratio.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(13.dp))
                .aspectRatio(1.5858209f)
                .background(getBackgroundHbx(MaterialTheme.colors))
                .padding(MainTheme.dimensions.Spacing16)
                .clickable {
                    onClick()
                }
        ) {
            Column {
                Text(
                    text = stringResource(
                        id = R.string.sign_up_title
                    ),
                    style = MainTheme.typography.HeadingMedium,
                    color = getPrimary(MaterialTheme.colors)
                )
                Spacer(Modifier.height(MainTheme.dimensions.Spacing24))
                Text(
                    "Member Club",
                    color = getSecondary(MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )
                // The weighted spacer takes all space left by the fixed aspect ratio, pushing the
                // description to the card's bottom edge.
                Spacer(Modifier.weight(1f))
                Text(
                    text = stringResource(id = R.string.sign_up_description),
                    modifier = Modifier.fillMaxWidth(),
                    color = getSecondary(MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )
            }
        }
    } else {
        // Without an aspect ratio the card's height follows its content, and the last gap is a
        // fixed 16 dp instead of a flexible spacer.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(13.dp))
                .background(getBackgroundHbx(MaterialTheme.colors))
                .padding(MainTheme.dimensions.Spacing16)
                .clickable {
                    onClick()
                }
        ) {
            Column {
                Text(
                    text = stringResource(
                        id = R.string.sign_up_title
                    ),
                    style = MainTheme.typography.HeadingMedium,
                    color = getPrimary(MaterialTheme.colors)
                )
                Spacer(Modifier.height(MainTheme.dimensions.Spacing24))
                Text(
                    "Member Club",
                    color = getSecondary(MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )
                Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
                Text(
                    text = stringResource(id = R.string.sign_up_description),
                    modifier = Modifier.fillMaxWidth(),
                    color = getSecondary(MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )
            }
        }
    }
}

/**
 * Shows a title over a subtitle on the left and a 16 dp right arrow on the right, with the text
 * column taking all remaining width.
 */
@Composable
fun TwoColumnRowOptionRow(
    modifier: Modifier = Modifier,
    title: String,
    subTitle: String,
    onRowClick: () -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Only the text column is clickable, with no ripple indication. The arrow outside it does
        // not react to taps. The caller's modifier is appended after clickable.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    onRowClick()
                }
                .then(modifier),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = MainTheme.typography.HeadingMedium,
                color = getPrimary(MaterialTheme.colors)
            )
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing4))
            Text(
                text = subTitle,
                style = MainTheme.typography.BodyMedium,
                color = getSecondary(MaterialTheme.colors)
            )
        }
        // The empty contentDescription gives the arrow no spoken label.
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = "",
            modifier = Modifier.size(MainTheme.dimensions.Spacing16)
        )
    }
}

/**
 * Returns "first last" trimmed, else the trimmed username, else "-". For example ("Ann", null,
 * "x") gives "Ann", (null, null, " bob ") gives "bob", and (null, null, "  ") gives "-".
 */
fun displayName(firstName: String?, lastName: String?, userName: String?): String {
    // orEmpty turns nulls into blanks, and trim removes the stray space: (null, "Lee") builds "
    // Lee" and yields "Lee".
    val raw = "${firstName.orEmpty()} ${lastName.orEmpty()}".trim()
    // A blank username trims to "", which takeUnless turns into null, so the elvis operator yields
    // "-".
    return if (raw.isNotEmpty()) raw else (userName?.trim().takeUnless { it.isNullOrEmpty() }
        ?: "-")
}

/**
 * Chooses the card image and colours in order of precedence: the tier's personalised card, then
 * the tier's own image and colours, then a built-in fallback. A null receiver always ends at the
 * fallback.
 */
fun MemberTier?.resolveMemberCard(): MemberCardInfo {
    // Built on every call, even when one of the earlier branches wins.
    val fallbackCard = MemberCardInfo().apply {
        cardImage =
            "https://cdn.store.example/media/image/card/202407/1721023467_Silver.jpg"
        themeColors = MemberCardInfoColor().apply {
            primary = "#FFFFFF"; secondary =
            "#CCCCCC"; title = "#888888"; muted = "#888888"; label = "#888888"
        }
    }
    // Null when the tier is null or has no personalised card, and isCardThemeComplete returns
    // false for null.
    val personalised = this?.personalised
    return when {
        // The `!!` cannot throw here, because isCardThemeComplete returns true only for a non-null
        // receiver.
        personalised.isCardThemeComplete() -> personalised!!
        // Builds a new MemberCardInfo holding just the tier's cardImage and themeColors, so other
        // fields of the tier are not carried over.
        this.isCardThemeComplete() -> MemberCardInfo().apply {
            cardImage = this@resolveMemberCard?.cardImage
            themeColors = this@resolveMemberCard?.themeColors
        }

        else -> fallbackCard
    }
}

/**
 * True only when the receiver is non-null and has a non-empty cardImage plus non-empty primary,
 * secondary, muted and title colours. The label colour is not checked, so a theme without a label
 * still counts as complete.
 */
fun MemberCardInfo?.isCardThemeComplete(): Boolean {
    // A null receiver makes `this?.cardImage` null, so this first check already returns false.
    if (this?.cardImage.isNullOrEmpty()) return false
    if (this?.themeColors?.primary.isNullOrEmpty()) return false
    if (this?.themeColors?.secondary.isNullOrEmpty()) return false
    if (this?.themeColors?.muted.isNullOrEmpty()) return false
    if (this?.themeColors?.title.isNullOrEmpty()) return false
    return true
}

/**
 * Shows the guest sign-up card or the signed-in membership card, depending on isAuthenticated. The
 * signed-in card gets name, tier, progress, spending, end date and theme from the cache, and taps
 * on it go to the view model.
 */
@Composable
private fun MembershipCardImpl(
    isAuthenticated: Boolean,
    cache: UserInfoCacheManager?,
    model: MoreListViewModel?,
    isMobile: Boolean
) {
    // The name, spending and tier values below come from this collected state. The username and
    // card theme come from cache.getUserInfo() instead.
    val uiState = cache?.getState()?.collectAsStateWithLifecycle()
    Box {
        val firstName = uiState?.value?.userInfo?.customer?.firstName
        val lastName = uiState?.value?.userInfo?.customer?.lastName
        // Amounts are converted to Double so that the ratio below is a fractional division.
        val spendingTotal = uiState?.value?.spendingResponse?.spendingTotal?.amount?.toDouble()
        val nextQualifiedAmount = uiState?.value?.userInfo?.tier?.next?.qualifiedThreshold?.amount?.toDouble()
        // Spending divided by the next tier's threshold: 750 of 1000 gives 0.75. If either value
        // is missing the result is null, and the card then receives 1.0.
        val nextTierProgress =
            if (spendingTotal != null && nextQualifiedAmount != null) spendingTotal / nextQualifiedAmount else null
        // A null cache or tier passes null into resolveMemberCard, which returns the fallback
        // card.
        val cardInfo = cache?.getUserInfo()?.tier.resolveMemberCard()

        // Guests get the sign-up card, and tapping it emits TappedLoginButton.
        if (isAuthenticated != true) {
            if (isMobile) {
                GuestCardScreen(
                    isMobile = isMobile,
                    onClick = { model?.emitAction(MoreListViewModel.UIAction.TappedLoginButton) }
                )
            } else {
                // Adds the right-edge gap that the bubble column's end padding provides when the
                // user is signed in.
                Box(modifier = Modifier.padding(end = 16.dp)) {
                    GuestCardScreen(
                        isMobile = isMobile,
                        onClick = { model?.emitAction(MoreListViewModel.UIAction.TappedLoginButton) }
                    )
                }
            }
        } else {
            // The tier level decides whether rank and spending are shown: they stay visible when
            // level or model is null, or when the level is not in the view model's
            // tierLevelsWithoutProgress.
            val level = uiState?.value?.userInfo?.tier?.level
            // Text fallbacks: "GUEST" for a missing tier name (and always in inspection mode), "-"
            // for missing spend or upgrade amounts, "--" for a missing end date, and "" for a
            // missing country code.
            MembershipCardScreen(
                username = displayName(firstName, lastName, cache?.getUserInfo()?.username),
                rankName = if (LocalInspectionMode.current) "GUEST" else uiState?.value?.userInfo?.tier?.name
                    ?: "GUEST",
                rankProgress = nextTierProgress ?: 1.0,
                currencyLabel = uiState?.value?.spendingResponse?.spendingTotal?.let {
                    it.getCountryCode()
                } ?: "",
                currentSpent = uiState?.value?.spendingResponse?.spendingTotal?.display ?: "-",
                spendingEndDate = uiState?.value?.spendingResponse?.endDate?.let {
                    it.formatDate(
                        "MMM dd, yyyy"
                    )
                } ?: "--",
                toUpgrade = uiState?.value?.userInfo?.tier?.next?.qualifiedThreshold?.display
                    ?: "-",
                showRankAndSpending = level == null || model == null || !model.tierLevelsWithoutProgress.contains(level),
                onScanClicked = if (model?.endpoints?.firstOrNull { it.code == "shop_account_qr_code" } != null)
                    {
                        {
                            // `model` needs no safe call here: the check above compares
                            // `model?.endpoints?...` with null, so a passing check smart-casts
                            // model to non-null. The scan action is offered only when a
                            // "shop_account_qr_code" endpoint exists; otherwise onScanClicked is
                            // null.
                            model.emitAction(
                                MoreListViewModel.UIAction.TappedQrCode
                            )
                        }
                    } else {
                        null
                    },
                onAccumulatedSpendClicked = {
                    model?.emitAction(
                        MoreListViewModel.UIAction.TappedAccumulatedSpendBubble
                    )
                },
                memberCardInfo = cardInfo
            )
        }
    }
}
