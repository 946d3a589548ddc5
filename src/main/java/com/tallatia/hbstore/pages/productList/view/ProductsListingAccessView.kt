/*
 * Renders a dismissible access-requirement banner from ProductListingState. The banner has a
 * title, an optional per-second countdown and a message that can end in a tappable notify-me link.
 * ProductsListingAccessView decides whether to show the banner from requirementMeta, hiddenUntil,
 * login status and the countdown, then lays out a text column and a close button. Taps go through
 * small private handlers, which drop login requests for logged-in users.
 * GetFullMessageWithNotifyMe first lays the message out on one line and, on overflow, lays it out
 * again with up to ten lines, moving the link to its own line when needed.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.fontFamily
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.zensatix.store.R

import kotlinx.coroutines.delay

/**
 * Nothing is drawn when requirementMeta is null, when hiddenUntil is still ahead, or when a
 * logged-in user's countdown has run out; all three checks return before any effect or layout.
 */
@Composable
fun ProductsListingAccessView(
    state: ProductListingState,
    onOpenLoginPage: () -> Unit,
    onOpenNotificationPage: () -> Unit,
    onCloseBtn: () -> Unit
) {

    val requirementMeta = state.requirementMeta ?: return

    // The user counts as logged in when state.isLoggedIn is set or the requirement is not
    // member-only; a null isMemberOnly falls to the member-only side.
    val isUserLoggedIn =
        state.isLoggedIn || requirementMeta.isMemberOnly == false

    // Timer for countdown
    var timer: MutableState<Long> = remember(state.remainingSeconds) {
        // The countdown restarts from state.remainingSeconds each time that value changes, because
        // remember is keyed on it.
        mutableStateOf(state.remainingSeconds)
    }
    // state.hiddenUntil is compared against the current time in whole seconds, so it must be in
    // epoch seconds, not milliseconds.
    var hasView = state.hiddenUntil < System.currentTimeMillis() / 1000

    // The banner hides once a logged-in user's countdown reaches zero, and for everyone while
    // state.hiddenUntil is still in the future.
    if (timer.value <= 0 && isUserLoggedIn || !hasView) return
    // Each decrement changes the key, which cancels this effect and starts a new one, so the
    // effects chain into a one-second tick. For example, remainingSeconds 3 gives 3, 2, 1, 0. At 0
    // the key stops changing and ticking ends, and a logged-in user's banner is removed by the
    // return above.
    LaunchedEffect(key1 = timer.value) {
        if (timer.value > 0) {
            delay(1000L)
            timer.value -= 1
        }
    }

    // The text column takes all remaining width through weight(1f), and the close button keeps its
    // own width at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The whole text area can be tapped without a ripple, but onRowLoginClick ignores the tap
        // for logged-in users.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .wrapContentHeight()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onRowLoginClick(isUserLoggedIn, onOpenLoginPage) }
                .padding(
                    MainTheme.dimensions.Spacing16,
                    MainTheme.dimensions.Spacing16,
                    0.dp,
                    MainTheme.dimensions.Spacing16
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = requirementMeta.title ?: "",
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.HeadingMedium
            )
            // The countdown line is shown only to logged-in users and only when a positive
            // remainingSeconds started it.
            if (isUserLoggedIn && state.remainingSeconds > 0L) {
                // This line reads timer.value, so it recomposes on every tick and shows the
                // current remaining seconds.
                Text(text = timer.value.formatCountdown(LocalContext.current), color = getPrimary(MaterialTheme.colors), style = MainTheme.typography.BodySmall)
            }
            // A null showNotifyMe counts as false, so the link appears only when it is explicitly
            // enabled and the user is logged in.
            val showNotifyMe = isUserLoggedIn && requirementMeta.showNotifyMe == true
            // Taps on the link open the notification page. Any other tap on the message goes to
            // the login gate, which does nothing for logged-in users.
            GetFullMessageWithNotifyMe(
                modifier = Modifier.padding(start = 0.dp, top = MainTheme.dimensions.Spacing8),
                message = requirementMeta.message ?: "",
                withNotifyMe = showNotifyMe,
                onNotifyMeClick = { onOpenNotificationClick(onOpenNotificationPage) },
                onTextContentClick = { onLoginGateClick(isUserLoggedIn, onOpenLoginPage) })
        }
        // The three-argument padding sets start 8, top 16 and end 16, and leaves the bottom at 0.
        Row(
            modifier = Modifier
                .padding(
                    MainTheme.dimensions.Spacing8,
                    MainTheme.dimensions.Spacing16,
                    MainTheme.dimensions.Spacing16
                )
                .wrapContentWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onCloseClick(onCloseBtn) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                painter = painterResource(id = R.drawable.access_requirement_close),
                contentDescription = ""
            )
        }
    }
}

private fun onCloseClick(onCloseBtn: () -> Unit) {
    onCloseBtn()
}

/**
 * onLoginGateClick has the same logic; both open the login page only for users who are not logged
 * in.
 */
private fun onRowLoginClick(isUserLoggedIn: Boolean, onOpenLoginPage: () -> Unit) {
    if (isUserLoggedIn) return
    onOpenLoginPage()
}

private fun onLoginGateClick(isUserLoggedIn: Boolean, onOpenLoginPage: () -> Unit) {
    if (isUserLoggedIn) return
    onOpenLoginPage()
}

private fun onOpenNotificationClick(onOpenNotificationPage: () -> Unit) {
    onOpenNotificationPage()
}

/**
 * The message is drawn as one ClickableText. Its layout state is remembered across recompositions,
 * so the expansion decision is made once.
 */
@Composable
fun GetFullMessageWithNotifyMe(
    modifier: Modifier,
    message: String,
    withNotifyMe: Boolean,
    onNotifyMeClick: () -> Unit,
    onTextContentClick: () -> Unit,
) {
    // shouldExpand picks a line break instead of a space before the link, maxLine starts at one
    // line, and isExpanded stops the overflow check from running again.
    var shouldExpand = remember { mutableStateOf(false) }
    var maxLine = remember { mutableStateOf(1) }
    var isExpanded = remember { mutableStateOf(false) }
    // messageLength is a plain local that is set again on every composition. The onTextLayout
    // lambda captures it to know where the message ends.
    var messageLength = 0
    val text = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = getPrimary(MaterialTheme.colors),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
            )
        ) {
            append(message)
        }
        // Only the message has been appended at this point, so the builder's length equals
        // message.length.
        messageLength = length
        if (withNotifyMe) {
            append(if (shouldExpand.value) "\n" else " ")
            // The annotation is never popped, so it runs to the end of the text. Because the link
            // is appended last, it covers exactly the link characters.
            pushStringAnnotation("notify_me", "")
            withStyle(
                style = SpanStyle(
                    color = getPrimary(MaterialTheme.colors),
                    fontSize = 13.sp,
                    textDecoration = TextDecoration.Underline,
                    fontWeight = FontWeight.Medium,
                    fontFamily = fontFamily,
                )
            ) {
                append(stringResource(id = R.string.notify_me))
            }
        }
    }
    ClickableText(
        text = text,
        modifier = modifier,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLine.value,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.hasVisualOverflow && !isExpanded.value) {
                // Moves the notify-me link to its own line when the first line runs past the message
                val lastCharIndex = textLayoutResult.getLineEnd(0, true)
                // If the message has 40 characters and the first line ends at index 45, the first
                // line already holds the separator or part of the link, so the link is pushed to
                // its own line. If the first line ends at index 30, the message itself wraps and
                // the link stays after a space.
                if (lastCharIndex > messageLength) {
                    shouldExpand.value = true
                }
                // After the first overflow, the text can grow to ten lines; anything longer is
                // still cut off with an ellipsis.
                maxLine.value = 10
                isExpanded.value = true
            }
        },
        onClick = { tapOffset ->
            val annotations = text.getStringAnnotations(
                tag = "notify_me",
                start = tapOffset,
                end = tapOffset
            )
            if (annotations.isNotEmpty()) {
                // A query with start and end both at the tap offset returns the notify_me
                // annotation only when the tap lands on a link character.
                onNotifyMeClick()
            } else {
                // Taps on the message body or on the separator before the link fall through to
                // this branch.
                onTextContentClick()
            }
        }
    )

}
