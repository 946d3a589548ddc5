/*
 * SignUpScreen draws the sign-up page from a LoginUiState and reports every user action upward
 * through onEvent as a LoginPageEvent. It never changes the state itself, so what it shows changes
 * only when the caller passes in a new uiState. An outer Box stacks the page column, then a
 * loading overlay, then two alert dialogs, and later children draw over earlier ones. The page
 * column has a weighted, scrolling LazyColumn on top and a fixed footer below it. The LazyColumn
 * holds the header, the email form or the selected login type, an "or" divider and the terms link,
 * then the other login types and an optional see more/see less row. Callbacks from child views,
 * including EmailLoginPageEvent values from the email form, are translated into LoginPageEvent
 * values before they reach onEvent.
 */
package com.jalritor.loginmodule.ui.compose.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralAlertDialog
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralBorderSecondaryButton
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralHeader
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralTopButtonRow
import com.jalritor.loginmodule.ui.compose.general.DisplayItemLoginType
import com.jalritor.loginmodule.ui.compose.general.displayLinkText
import com.jalritor.loginmodule.ui.compose.theme.CheckboxClearRippleTheme
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
import com.jalritor.loginmodule.ui.compose.theme.getBackground
import com.jalritor.loginmodule.ui.compose.theme.getBorderInputColor
import com.jalritor.loginmodule.ui.compose.theme.getDividerColor
import com.jalritor.loginmodule.ui.compose.theme.getLinks
import com.jalritor.loginmodule.ui.compose.theme.getPrimary
import com.jalritor.loginmodule.ui.compose.theme.getSecondary
import com.jalritor.loginmodule.ui.compose.theme.withMaxWidth
import java.util.Locale

/**
 * Every visible flag and text comes from uiState, and every tap is forwarded through onEvent, so
 * this composable keeps no state of its own across recompositions.
 */
@Composable
fun SignUpScreen(
    uiState: LoginUiState,
    onEvent: (LoginPageEvent) -> Unit
) {
    // The context is read once here and used for getString calls. Later code reads
    // LocalContext.current directly, which gives the same composition-local value within this
    // composition.
    val context = LocalContext.current

    // withMaxWidth limits the surface width, and the theme background fills it behind everything
    // below, including the overlay and the dialogs.
    Surface(
        modifier = Modifier.withMaxWidth(),
        color = MaterialTheme.colors.getBackground()
    ) {
        // A Box is used so that the overlay and dialogs declared after the main Column are stacked
        // over it. Moving them above the Column in the code would put them underneath it.
        Box(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {

            // This column has two children: the weighted list area and the footer. The weight
            // takes all leftover height, so SpaceEvenly has no free space to share out, and the
            // footer ends up at the bottom.
            Column(
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                // Column measures unweighted children first, so weight(1F) lets the footer take
                // its height before this area gets what is left. Without it, a long list could
                // push the footer off screen.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .weight(1F)
                ) {
                    // The close button sends LoginPageEvent.Close. The logo tap handler is empty,
                    // and uiState.allCaps is passed as hasAgreed, as in the other general
                    // components here.
                    DisplayGeneralTopButtonRow(
                        logo = "",
                        buttonText = context.getString(R.string.btn_close),
                        hasAgreed = uiState.allCaps,
                        onLogoClick = { },
                        onButtonTapped = {
                            onEvent(LoginPageEvent.Close)
                        }
                    )

                    // Only horizontal padding is applied. spacedBy puts a verticalPadding gap
                    // between every pair of list items: the header block, each login type, the
                    // expand row and the trailing spacer.
                    LazyColumn(
                        Modifier
                            .padding(
                                start = LoginModuleTheme.dimensions.horizontalPadding,
                                top = 0.dp,
                                end = LoginModuleTheme.dimensions.horizontalPadding,
                                bottom = 0.dp
                            ),
                        verticalArrangement = Arrangement.spacedBy(LoginModuleTheme.dimensions.verticalPadding),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The header, the form switcher, the divider and the terms link share one
                        // lazy item, so they scroll as a single block ahead of the per-type rows.
                        item {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // uiState.errorMessage is passed to the header, which is where
                                // inline errors from the form end up, as separate from the
                                // errorDialogMessage dialog below.
                                DisplayGeneralHeader(
                                    logo = R.drawable.ic_app_logo,
                                    username = "",
                                    errorMessage = uiState.errorMessage,
                                    hasAgreed = uiState.allCaps,
                                    logoModifier = Modifier.size(30.dp)
                                )

                                Box(
                                    Modifier
                                        .wrapContentHeight()
                                        .fillMaxWidth()
                                        .clickable { }) {
                                    // Three enter animations are combined with plus. The content
                                    // slides in from an offset of -10 pixels (the lambda returns
                                    // an Int pixel offset), expands downward from its top edge,
                                    // and fades in from 30% opacity.
                                    val transition = slideInHorizontally(
                                        initialOffsetX = { -10 }
                                    ) + expandVertically(expandFrom = Alignment.Top) + fadeIn(
                                        initialAlpha = 0.3f
                                    )

                                    // This block and the next one use opposite conditions on
                                    // emailFormVisible, so only one of them is visible at a time.
                                    // Flipping the flag animates from the selected login type to
                                    // the email form or back.
                                    AnimatedVisibility(
                                        visible = uiState.emailFormVisible,
                                        enter = transition
                                    ) {
                                        // The four arguments are passed by position in this order:
                                        // linkedAccounts, highlightLinks, underlineLinks, allCaps.
                                        // The trailing lambda receives EmailLoginPageEvent values
                                        // from the form.
                                        EmailSignUpView(
                                            uiState.linkedAccounts,
                                            uiState.highlightLinks,
                                            uiState.underlineLinks,
                                            uiState.allCaps
                                        ) {
                                            // Each form event is translated into a screen event.
                                            // EmailLogin from the shared email view becomes
                                            // EmailSignUp here, carrying the same email and
                                            // password, so the caller handles it as a sign-up.
                                            when (it) {
                                                is EmailLoginPageEvent.EmailLogin -> {
                                                    onEvent(
                                                        LoginPageEvent.EmailSignUp(
                                                            it.email,
                                                            it.password
                                                        )
                                                    )
                                                }

                                                is EmailLoginPageEvent.OpenWebView -> {
                                                    // Link taps in the form are routed the same way as
                                                    // the terms link below, as OpenWebView with the URL
                                                    // the form supplies.
                                                    onEvent(
                                                        LoginPageEvent.OpenWebView(
                                                            it.url
                                                        )
                                                    )
                                                }

                                                is EmailLoginPageEvent.OnErrorMessage -> {
                                                    // Validation messages from the form go upward as
                                                    // OnErrorMessage, and presumably return through
                                                    // uiState.errorMessage into the header.
                                                    onEvent(
                                                        LoginPageEvent.OnErrorMessage(
                                                            it.message
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // This block is shown while the email form is hidden. It uses
                                    // the default enter animation and fades fully out when the
                                    // form appears.
                                    AnimatedVisibility(
                                        visible = !uiState.emailFormVisible,
                                        exit = fadeOut(targetAlpha = 0F)
                                    ) {

                                        // The clear ripple theme is provided only to this subtree,
                                        // so tapping the selected login type row shows the ripple
                                        // that CheckboxClearRippleTheme defines, while the rest of
                                        // the screen keeps the default ripple.
                                        CompositionLocalProvider(
                                            LocalRippleTheme provides CheckboxClearRippleTheme
                                        ) {
                                            // Tapping the selected type sends LoginBy with its
                                            // code. A null code is replaced, so LoginBy always
                                            // receives a non-null string.
                                            DisplayItemLoginType(
                                                uiState.selectedLoginType,
                                                uiState.displayType,
                                                uiState.allCaps
                                            ) {
                                                onEvent(
                                                    LoginPageEvent.LoginBy(
                                                        it.code ?: ""
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // When loginTypes is empty, neither the "or" divider nor the terms
                                // link is shown, because both sit inside this branch.
                                if (uiState.loginTypes.isNotEmpty()) {
                                    // The row is laid out as line, label, line. The two weight(1F)
                                    // boxes split the width left over after the label equally, so
                                    // the label stays centered for any text length.
                                    Row(
                                        Modifier
                                            .padding(
                                                horizontal = 0.dp,
                                                vertical = LoginModuleTheme.dimensions.horizontalPadding
                                            )
                                            .fillMaxWidth()
                                            .wrapContentHeight(),
                                        horizontalArrangement = Arrangement.SpaceEvenly,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Box(
                                            Modifier
                                                .weight(1F)
                                                .height(LoginModuleTheme.dimensions.rowHeight)
                                                .background(MaterialTheme.colors.getDividerColor())
                                        ) {}
                                        // The "or" label is always uppercased with Locale.ROOT,
                                        // whatever allCaps is, so the result does not depend on
                                        // the device language's casing rules.
                                        Text(
                                            text = context.getString(R.string.label_or).uppercase(
                                                Locale.ROOT
                                            ),
                                            modifier = Modifier
                                                .wrapContentWidth()
                                                .padding(
                                                    start = LoginModuleTheme.dimensions.verticalPadding,
                                                    top = 0.dp,
                                                    end = LoginModuleTheme.dimensions.verticalPadding,
                                                    bottom = 0.dp
                                                ),
                                            color = MaterialTheme.colors.getSecondary(),
                                            style = LoginModuleTheme.typography.smallStyle
                                        )
                                        Box(
                                            Modifier
                                                .weight(1F)
                                                .height(LoginModuleTheme.dimensions.rowHeight)
                                                .background(MaterialTheme.colors.getDividerColor())
                                        ) {}
                                    }

                                    // linkedAccounts supplies the link targets. When
                                    // highlightLinks is true, links get the same secondary color
                                    // as the body text; otherwise they use the theme link color.
                                    // Colors are passed as packed Color.value numbers, and each
                                    // link tap sends OpenWebView with the tapped value.
                                    displayLinkText(
                                        Modifier.padding(bottom = LoginModuleTheme.dimensions.verticalPadding),
                                        text = stringResource(R.string.login_module_confirm_to_terms_and_privacy_policy),
                                        link = uiState.linkedAccounts,
                                        textColor = MaterialTheme.colors.getSecondary().value,
                                        linkTextColor = if (uiState.highlightLinks) MaterialTheme.colors
                                            .getSecondary().value else MaterialTheme.colors
                                            .getLinks().value,
                                        isExpanded = uiState.underlineLinks,
                                        onLinkTapAction = { onEvent(LoginPageEvent.OpenWebView(it)) }
                                    )
                                }
                            }
                        }


                        // One lazy item is created per loginTypes entry, looked up by position. No
                        // key is given, so items are identified by index. Each row sends LoginBy
                        // with its code, with null replaced.
                        items(uiState.loginTypes.size, itemContent = { index ->
                            val loginType = uiState.loginTypes[index]
                            DisplayItemLoginType(
                                loginType = loginType,
                                displayType = uiState.displayType,
                                hasAgreed = uiState.allCaps
                            ) {
                                onEvent(
                                    LoginPageEvent.LoginBy(
                                        it.code ?: ""
                                    )
                                )
                            }
                        })

                        // The expand/collapse row is added to the list only when showExpandButton is
                        // true; tapping anywhere on the row sends ExpandButton.
                        if (uiState.showExpandButton) {
                            // This row is its own lazy item, so it appears after every login-type
                            // row and before the trailing spacer.
                            item {
                                // The clickable modifier covers the whole row, label and arrow
                                // together. Each tap only sends ExpandButton, and the caller is
                                // expected to flip moreLoginTypesShown and update loginTypes.
                                Row(modifier = Modifier.clickable {
                                    onEvent(LoginPageEvent.ExpandButton)

                                }, verticalAlignment = Alignment.CenterVertically, content = {
                                    Text(
                                        text = uiState.moreLoginTypesShown.let {
                                            // The moreLoginTypesShown flag chooses between "see less" with an
                                            // up arrow and "see more" with a down arrow. When
                                            // allCaps is false the label is uppercased
                                            // with the default locale, unlike the Locale.ROOT
                                            // calls elsewhere in this screen.
                                            if (it) {
                                                // allCaps true: the string resource is used
                                                // unchanged.
                                                if (uiState.allCaps) {
                                                    context.getString(R.string.see_less)
                                                } else {
                                                    // allCaps false: the label is uppercased here.
                                                    context.getString(R.string.see_less)
                                                        .uppercase()
                                                }
                                            } else {
                                                if (uiState.allCaps) {
                                                    context.getString(R.string.see_more)
                                                } else {
                                                    context.getString(R.string.see_more).uppercase()
                                                }
                                            }
                                        },
                                        modifier = Modifier
                                            .padding(vertical = LoginModuleTheme.dimensions.textPadding)
                                            .wrapContentWidth(),
                                        color = MaterialTheme.colors.getSecondary(),
                                        style = LoginModuleTheme.typography.bodyStyle
                                    )
                                    Image(
                                        painter = painterResource(id = uiState.moreLoginTypesShown.let {
                                            // The arrow follows the same flag as the label: up
                                            // with "see less", down with "see more". It is drawn
                                            // at 12dp and tinted with the secondary color so it
                                            // matches the text.
                                            if (it) {
                                                R.drawable.ic_arrow_up
                                            } else {
                                                R.drawable.ic_arrow_down
                                            }
                                        }),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .padding(start = LoginModuleTheme.dimensions.arrowPadding)
                                            .size(12.dp),
                                        colorFilter = ColorFilter.tint(
                                            MaterialTheme.colors.getSecondary()
                                        )
                                    )
                                })
                            }
                        }

                        // The spacer adds extra room after the last item on top of the spacedBy
                        // gap, so the final row does not sit flush against the footer divider.
                        item {
                            Spacer(Modifier.height(LoginModuleTheme.dimensions.verticalPadding))
                        }
                    }
                }
                // The footer is outside the LazyColumn, so it stays in place while the list
                // scrolls. Its bottom padding reuses horizontalPadding.
                Column(
                    modifier = Modifier
                        .padding(
                            start = LoginModuleTheme.dimensions.horizontalPadding,
                            top = 0.dp,
                            end = LoginModuleTheme.dimensions.horizontalPadding,
                            bottom = LoginModuleTheme.dimensions.horizontalPadding
                        )
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This empty row, rowHeight tall and filled with the divider color, acts as a
                    // full-width separator line above the footer text.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(LoginModuleTheme.dimensions.rowHeight)
                            .background(MaterialTheme.colors.getDividerColor())
                    ) {}

                    // The label is uppercased with Locale.ROOT only when allCaps is true;
                    // the same flag is passed to the other general components, which changes their
                    // style too.
                    Text(
                        text = if (uiState.allCaps) LocalContext.current.getString(R.string.already_have_account).uppercase(
                            Locale.ROOT
                        ) else LocalContext.current.getString(R.string.already_have_account),
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(LoginModuleTheme.dimensions.smallPadding),
                        color = MaterialTheme.colors.getPrimary(),
                        style = LoginModuleTheme.typography.captionStyle
                    )

                    // The button label is not uppercased here, and hasAgreed carries allCaps. A
                    // tap sends SwitchTo(UnifiedScreenType.Login), so switching to the login
                    // screen is left to the caller.
                    DisplayGeneralBorderSecondaryButton(
                        LocalContext.current.getString(R.string.login),
                        isColorBlack = MaterialTheme.colors.getBorderInputColor().value,
                        hasAgreed = uiState.allCaps,
                        onClick = { onEvent(LoginPageEvent.SwitchTo(UnifiedScreenType.Login)) }
                    )
                }
            }
            // While webLoading is true, a 30% black layer covering the whole Box and a spinner are
            // drawn over the page. They are declared after the main Column, so they stack above
            // it.
            if (uiState.webLoading) {
                // fillMaxSize makes the dimming layer cover the full Box, footer included, not
                // just the list area.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.3f))
                        .pointerInput(Unit) { }
                )

                // align is available because this runs in the outer Box's scope, which centers the
                // spinner over the page whatever the scroll position.
                CircularProgressIndicator(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .align(Alignment.Center),
                    strokeWidth = 3.dp
                )
            }

            // While wechatNotFoundDialogVisible is true this dialog shows the wechat_app_not_installed message;
            // only its buttons close it, by sending WechatNotFoundDialogClose, since onDismiss is
            // empty.
            if (uiState.wechatNotFoundDialogVisible) {
                // Only the second button has text, and both button callbacks send the same close
                // event.
                DisplayGeneralAlertDialog(
                    title = "",
                    message = stringResource(R.string.wechat_app_not_installed),
                    btnTextOne = "",
                    btnTextTwo = stringResource(R.string.module_ok),
                    onDismiss = { },
                    onConfirmBtn = { onEvent(LoginPageEvent.WechatNotFoundDialogClose) },
                    onDismissBtn = { onEvent(LoginPageEvent.WechatNotFoundDialogClose) }
                )
            }

            // A non-empty uiState.errorDialogMessage is shown as the dialog message; both buttons send
            // OnErrorMessageClose, and dismissing outside the dialog does nothing, so the dialog
            // stays until that event clears the field.
            if (uiState.errorDialogMessage.isNotEmpty()) {
                // This dialog does not depend on wechatNotFoundDialogVisible. If both conditions
                // hold, both dialogs are composed, with this one declared after the WeChat one.
                DisplayGeneralAlertDialog(
                    title = "",
                    message = uiState.errorDialogMessage,
                    btnTextOne = "",
                    btnTextTwo = stringResource(R.string.module_ok),
                    onDismiss = { },
                    onConfirmBtn = { onEvent(LoginPageEvent.OnErrorMessageClose) },
                    onDismissBtn = { onEvent(LoginPageEvent.OnErrorMessageClose) }
                )
            }
        }
    }
}
