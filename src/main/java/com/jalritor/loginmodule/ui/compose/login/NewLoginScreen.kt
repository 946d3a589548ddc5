/*
 * Draws the login screen entirely from a LoginUiState and reports user actions back through
 * onEvent as LoginPageEvent values, holding no state of its own. A top button row and a lazily
 * built list sit in a weighted upper column, with a fixed sign-up footer below it. The list shows
 * a header, then either an animated email form or a single main login-type item, an "or" divider
 * with terms links, the remaining login types, and an optional expand toggle. A loading overlay
 * and two alert dialogs are drawn last in the outer Box so they sit above everything else. Any
 * visible change, such as expanding the list or closing a dialog, happens only after the state
 * producer handles the event and sends a new state.
 */
package com.jalritor.loginmodule.ui.compose.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.common.login.UnifiedScreenType
import com.jalritor.loginmodule.R
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralBorderSecondaryButton
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralHeader
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralTopButtonRow
import com.jalritor.loginmodule.ui.compose.general.DisplayItemLoginType
import com.jalritor.loginmodule.ui.compose.general.GeneralAlertDialog
import com.jalritor.loginmodule.ui.compose.general.displayLinkText
import com.jalritor.loginmodule.ui.compose.theme.CheckboxClearRippleTheme
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
import com.jalritor.loginmodule.ui.compose.theme.getAccent
import com.jalritor.loginmodule.ui.compose.theme.getBackground
import com.jalritor.loginmodule.ui.compose.theme.getDividerColor
import com.jalritor.loginmodule.ui.compose.theme.getLinks
import com.jalritor.loginmodule.ui.compose.theme.getPrimary
import com.jalritor.loginmodule.ui.compose.theme.getTextPlaceholder
import com.jalritor.loginmodule.ui.compose.theme.withMaxWidth

/**
 * Stateless composable: every branch reads uiState, and each click handler only maps the click to
 * a LoginPageEvent. The screen never flips a flag itself, so emailFormVisible,
 * moreLoginTypesShown, webLoading and the dialog fields must be changed by whoever handles
 * onEvent.
 */
@Composable
fun NewLoginScreen(
    uiState: LoginUiState,
    onEvent: (LoginPageEvent) -> Unit
) {
    // Captured once for the getString calls below. The footer text reads LocalContext.current
    // again, which gives the same context within this composition.
    val context = LocalContext.current
    // withMaxWidth comes from the module theme, and the background colour is resolved from the
    // current MaterialTheme colours.
    Surface(
        modifier = Modifier
            .withMaxWidth(),
        color = getBackground(MaterialTheme.colors)
    ) {
        // Box stacks its children in the order they are written, so the loading overlay and
        // dialogs placed after the main Column draw on top of it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // Arrangement.Center centres the upper block and footer together when their combined
            // height is less than the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center
            ) {
                // weight(1f, fill = false) measures this column after the unweighted footer and
                // caps it at the leftover height without stretching it. A long login list
                // therefore scrolls inside the LazyColumn instead of pushing the footer off
                // screen.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .weight(1f, fill = false)
                ) {
                    // Left label is empty when webUrl is empty, otherwise the close string.
                    // Example: webUrl "" gives left "" and right the close string; a non-empty
                    // webUrl gives left the close string and right the webUrl text itself.
                    val leftText = if (uiState.webUrl.isEmpty()) "" else context.getString(R.string.btn_close)
                    val rightText = uiState.webUrl.ifEmpty { context.getString(R.string.btn_close) }
                    // The left button always sends Close. The right one sends Close when webUrl is
                    // empty, since it then carries the close label, and ClosePage otherwise. The
                    // enabled flag for both is uiState.allCaps.
                    DisplayGeneralTopButtonRow(
                        leftText = leftText,
                        rightText = rightText,
                        enabled = uiState.allCaps,
                        onLeftClick = { onEvent(LoginPageEvent.Close) },
                        onRightClick = {
                            if (uiState.webUrl.isEmpty()) {
                                onEvent(LoginPageEvent.Close)
                            } else {
                                onEvent(LoginPageEvent.ClosePage)
                            }
                        })
                    // Only horizontal padding is applied here. The spacedBy value also inserts a
                    // gap before the trailing spacer item at the end of the list.
                    LazyColumn(
                        modifier = Modifier
                            .padding(
                                start = LoginModuleTheme.dimensions.padding,
                                top = 0.dp,
                                end = LoginModuleTheme.dimensions.padding,
                                bottom = 0.dp
                            ),
                        verticalArrangement = Arrangement.spacedBy(LoginModuleTheme.dimensions.spacing),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The header, the email/login-type swap and the divider with terms form
                        // one list item, so they scroll as a single block.
                        item {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                            ) {
                                // Title is taken from uiState.password and subtitle from
                                // uiState.countryCode. The enabled flag is uiState.allCaps, as for
                                // the other controls.
                                DisplayGeneralHeader(
                                    iconRes = R.drawable.ic_app_logo,
                                    title = uiState.password,
                                    subtitle = uiState.countryCode,
                                    enabled = uiState.allCaps,
                                    modifier = Modifier.size(30.dp)
                                )
                                // clickable has an empty handler, so a tap in this area sends no
                                // event. The two AnimatedVisibility blocks inside use opposite
                                // values of emailFormVisible and overlap in this Box while one
                                // enters and the other leaves.
                                Box(
                                    modifier = Modifier
                                        .wrapContentHeight()
                                        .fillMaxWidth()
                                        .clickable { }
                                )
                                {
                                    // Enter combines a slide down from 10 pixels above, an expand
                                    // from the top edge, and a fade in starting at 30% alpha. No
                                    // exit is given, so AnimatedVisibility's default exit is used.
                                    AnimatedVisibility(
                                        visible = uiState.emailFormVisible,
                                        enter = slideInVertically(initialOffsetY = { -10 }) +
                                                expandVertically(expandFrom = Alignment.Top) +
                                                fadeIn(initialAlpha = 0.3f)
                                    ) {
                                        // expanded is fed from underlineLinks and termAccepted
                                        // from allCaps. The handler forwards only EmailLogin, with
                                        // the same email and password, and OpenWebView, with the
                                        // same url, as LoginPageEvents. Every other
                                        // EmailLoginPageEvent is dropped by the else branch.
                                        EmailLoginView(
                                            messages = uiState.messages,
                                            expanded = uiState.underlineLinks,
                                            termAccepted = uiState.allCaps,
                                            onEvent = { event ->
                                                 when (event) {
                                                     is EmailLoginPageEvent.EmailLogin -> onEvent(LoginPageEvent.EmailLogin(event.email, event.password))
                                                     is EmailLoginPageEvent.OpenWebView -> onEvent(LoginPageEvent.OpenWebView(event.url))
                                                     else -> Unit
                                                 }
                                            }
                                        )
                                    }
                                    // Shown while the email form is hidden. Only the exit is set
                                    // here (fadeOut), so the enter uses the default.
                                    AnimatedVisibility(
                                        visible = !uiState.emailFormVisible,
                                        exit = fadeOut()
                                    ) {
                                        // The ripple theme override applies only to this main
                                        // login-type item, not to the items in the list below.
                                        CompositionLocalProvider(LocalRippleTheme provides CheckboxClearRippleTheme) {
                                            // A null code from getCode() is sent as "", so LoginBy
                                            // always carries a non-null string and its handler
                                            // must cope with an empty code.
                                            DisplayItemLoginType(
                                                loginType = uiState.mainLoginType,
                                                iconType = uiState.displayType,
                                                enabled = uiState.allCaps,
                                                onLoginSelected = { onEvent(LoginPageEvent.LoginBy(it.getCode() ?: "")) }
                                            )
                                        }
                                    }
                                }
                                // With an empty loginTypes list, neither the "or" divider nor the
                                // terms links are shown, and no list items follow.
                                if (uiState.loginTypes.isNotEmpty()) {
                                    // The two weighted boxes split the width left after the
                                    // wrap-content label equally, which keeps the label centred
                                    // between two divider lines.
                                    Row(
                                        modifier = Modifier
                                            .padding(horizontal = 0.dp, vertical = LoginModuleTheme.dimensions.padding)
                                            .fillMaxWidth()
                                            .wrapContentHeight(),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Box(
                                            modifier = Modifier
                                                .weight(1f)
                                                .height(LoginModuleTheme.dimensions.dividerHeight)
                                                .background(getDividerColor(MaterialTheme.colors))
                                        )
                                        // Kotlin's uppercase() uses an invariant locale, so the
                                        // label is upper-cased the same way whatever the device
                                        // language.
                                        Text(
                                            text = context.getString(R.string.label_or).uppercase(),
                                            modifier = Modifier
                                                .wrapContentWidth()
                                                .padding(
                                                    start = LoginModuleTheme.dimensions.smallPadding,
                                                    top = 0.dp,
                                                    end = LoginModuleTheme.dimensions.smallPadding,
                                                    bottom = 0.dp
                                                ),
                                            color = getAccent(MaterialTheme.colors),
                                            style = LoginModuleTheme.typography.caption
                                        )
                                        Box(
                                            modifier = Modifier
                                                .weight(1f)
                                                .height(LoginModuleTheme.dimensions.dividerHeight)
                                                .background(getDividerColor(MaterialTheme.colors))
                                        )
                                    }
                                    // Arguments are positional, so their order must match
                                    // displayLinkText's parameter list. Both colours come from the
                                    // theme at call time. The underline flag is the same
                                    // underlineLinks value that EmailLoginView receives as
                                    // expanded.
                                    displayLinkText(
                                        Modifier.padding(
                                            start = 0.dp,
                                            top = 0.dp,
                                            end = 0.dp,
                                            bottom = LoginModuleTheme.dimensions.bottomPadding
                                        ),
                                        stringResource(R.string.login_module_agree_to_terms_and_privacy_policy),
                                        uiState.termsLinks,
                                        getAccent(MaterialTheme.colors),
                                        if (uiState.highlightLinks) {
                                            // highlightLinks switches the link colour to the
                                            // accent; otherwise the theme's link colour is used.
                                            getAccent(MaterialTheme.colors)
                                        } else {
                                            getLinks(MaterialTheme.colors)
                                        },
                                        uiState.underlineLinks,
                                        { urlLink -> onEvent(LoginPageEvent.OpenWebView(urlLink)) }
                                    )
                                }
                            }
                        }
                        // Items are addressed by index with no key, so Compose tracks them by
                        // position. The click mapping matches the main login-type item, including
                        // the "" fallback for a null code.
                        items(uiState.loginTypes.size) { index ->
                            DisplayItemLoginType(
                                loginType = uiState.loginTypes[index],
                                iconType = uiState.displayType,
                                enabled = uiState.allCaps,
                                onLoginSelected = { onEvent(LoginPageEvent.LoginBy(it.getCode() ?: "")) }
                            )
                        }
                        // The toggle only sends ExpandButton. Text and arrow change only when the
                        // state comes back with moreLoginTypesShown flipped, and whether more
                        // items appear depends on the new loginTypes list.
                        if (uiState.showExpandButton) {
                            item {
                                Row(
                                    modifier = Modifier
                                        .clickable { onEvent(LoginPageEvent.ExpandButton) },
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Upper case is used unless allCaps is set (the reverse of
                                    // every other use of that flag)
                                    val text = if (uiState.moreLoginTypesShown) {
                                        // The moreLoginTypesShown flag picks "see less" with an up arrow;
                                        // otherwise the text is "see more" with a down arrow. The
                                        // text and arrow below must stay in step.
                                        if (uiState.allCaps) {
                                            // Example: moreLoginTypesShown true and allCaps false
                                            // picks the upper-cased see_less string with the up
                                            // arrow.
                                            context.getString(R.string.see_less)
                                        } else {
                                            context.getString(R.string.see_less).uppercase()
                                        }
                                    } else if (uiState.allCaps) {
                                        context.getString(R.string.see_more)
                                    } else {
                                        context.getString(R.string.see_more).uppercase()
                                    }
                                    // Vertical small padding gives the clickable row some height
                                    // around the label, since the Row itself sets no size.
                                    Text(
                                        text = text,
                                        modifier = Modifier
                                            .padding(horizontal = 0.dp, vertical = LoginModuleTheme.dimensions.smallPadding)
                                            .wrapContentWidth(),
                                        color = getAccent(MaterialTheme.colors),
                                        style = LoginModuleTheme.typography.label
                                    )
                                    // Arrow size is fixed at 12 dp and tinted with the accent
                                    // colour so it matches the label. The drawable choice tests
                                    // the same flag as the text above.
                                    Image(
                                        painter =
                                        painterResource(
                                            id = if (uiState.moreLoginTypesShown) {
                                                R.drawable.ic_arrow_up
                                            } else {
                                                R.drawable.ic_arrow_down
                                            }
                                        ),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .padding(
                                                start = LoginModuleTheme.dimensions.iconPadding,
                                                top = 0.dp,
                                                end = 0.dp,
                                                bottom = 0.dp
                                            )
                                            .size(12.dp),
                                        colorFilter = ColorFilter.tint(getAccent(MaterialTheme.colors)),
                                    )
                                }
                            }
                        }
                        // Trailing spacer leaves room at the end of the scrolled list so the last
                        // item does not sit flush against the footer divider.
                        item {
                            Spacer(modifier = Modifier.height(LoginModuleTheme.dimensions.padding))
                        }
                    }
                }
                // The footer column is not weighted, so it is measured first and always keeps its
                // full height. Padding is applied on the sides and bottom but not the top, where
                // the divider row sits.
                Column(
                    modifier = Modifier
                        .padding(
                            start = LoginModuleTheme.dimensions.padding,
                            top = 0.dp,
                            end = LoginModuleTheme.dimensions.padding,
                            bottom = LoginModuleTheme.dimensions.padding
                        )
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The empty Row is drawn only as a full-width rule with the divider height and
                    // colour.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(LoginModuleTheme.dimensions.dividerHeight)
                            .background(getDividerColor(MaterialTheme.colors))
                    ) {
                    }
                    // The placeholder colour and body style set this prompt apart from the
                    // accent-coloured sign-up button below it.
                    Text(
                        text = if (uiState.allCaps) {
                            // The upper-casing here is the reverse of the expand toggle: this text
                            // is upper-cased when allCaps is set and left as is when it
                            // is not.
                            LocalContext.current.getString(R.string.have_no_account).uppercase()
                        } else {
                            LocalContext.current.getString(R.string.have_no_account)
                        },
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(LoginModuleTheme.dimensions.spacing),
                        color = getTextPlaceholder(MaterialTheme.colors),
                        style = LoginModuleTheme.typography.body
                    )
                    // The sign-up label follows allCaps, like the other login buttons, which use
                    // the same flag.
                    DisplayGeneralBorderSecondaryButton(
                        text = context.getString(R.string.sign_up),
                        color = getPrimary(MaterialTheme.colors),
                        enabled = uiState.allCaps,
                        onClick = { onEvent(LoginPageEvent.SwitchTo(UnifiedScreenType.SignUp)) }
                    )
                }
            }
            // Placed after the main Column, so the dim layer covers the whole screen, including
            // the footer. The empty pointerInput block is the part that takes touches away from
            // the controls underneath.
            if (uiState.webLoading) {
                // Dims the screen and swallows touches while loading
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f))
                    .pointerInput(Unit) {}
                )
                // align(Alignment.Center) is available because this call is inside the outer Box's
                // scope. It centres the spinner over the dim layer.
                CircularProgressIndicator(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .align(Alignment.Center),
                    strokeWidth = 3.dp
                )
            }
            // This dialog appears whenever wechatNotFoundDialogVisible is true. OK does nothing itself, and
            // dismiss and cancel both send WechatNotFoundDialogClose, so it goes away only when
            // the state flag is cleared.
            if (uiState.wechatNotFoundDialogVisible) {
                // Title and subMessage are passed as empty strings, so only the message and OK
                // button carry text.
                GeneralAlertDialog(
                    title = "",
                    message = stringResource(R.string.wechat_app_not_installed),
                    subMessage = "",
                    confirmText = stringResource(R.string.module_ok),
                    onConfirm = { },
                    onDismiss = { onEvent(LoginPageEvent.WechatNotFoundDialogClose) },
                    onCancel = { onEvent(LoginPageEvent.WechatNotFoundDialogClose) }
                )
            }
            // Any non-empty errorDialogMessage value is shown as the dialog message. Closing it sends
            // OnErrorMessageClose, and the dialog stays up until the state empties the value.
            if (uiState.errorDialogMessage.isNotEmpty()) {
                // Each dialog is driven by its own state field, and nothing here prevents both
                // from being requested in the same frame. The message comes straight from state
                // rather than from a string resource.
                GeneralAlertDialog(
                    title = "",
                    message = uiState.errorDialogMessage,
                    subMessage = "",
                    confirmText = stringResource(R.string.module_ok),
                    onConfirm = { },
                    onDismiss = { onEvent(LoginPageEvent.OnErrorMessageClose) },
                    onCancel = { onEvent(LoginPageEvent.OnErrorMessageClose) }
                )
            }
        }
    }
}
