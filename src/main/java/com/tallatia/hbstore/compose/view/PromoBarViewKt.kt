/*
 * Shows a promo bar built from a PromoBar config. Items whose name is null or empty are dropped;
 * nothing is drawn when none remain. A single item is shown as static centred text. Several items
 * share one HorizontalPager: it has 500 pages per item, starts at the middle page, and maps each
 * page back to an item with a modulo. A timer coroutine keyed on scrollTrigger moves the pager
 * forward one page at a time. The left and right arrows move it one page and bump scrollTrigger,
 * which restarts the timer from the page the user chose. Tapping the text reports the item and its
 * index in the filtered list.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.helper.getColorFromHex
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem
import com.zensatix.store.R

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Clickable message text shared by the single-item and pager layouts, so taps land only on the
 * text and not on the whole bar.
 */
@Composable
fun PromoBarMessageText(text: String, textColor: Color, onClick: () -> Unit) {
    val textStyle = MainTheme.typography.BodyMedium
    // The interaction source is remembered and indication is null, so a tap runs onClick without a
    // ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }

    // Long messages are cut to at most two centred lines and end with an ellipsis.
    Text(
        text = text,
        modifier = Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        color = textColor,
        style = textStyle,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        textAlign = TextAlign.Center
    )

}

/**
 * This promobar view has a specific behaviour in navigation/hit on promobar item.
 * If the left/right icon of the promobar view hit, the pager automatically rewinded and fastforwarded.
 * If there was multiple items in promobar, the pager will be rewinded and fastforwarded at certain interval.
 * The click event is only applicable for hitting the promobar message (promobar item). E.g If promobar A being hit, it will ensure that promobar A click event is triggered.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PromoBarView(promoBar: PromoBar, onBarClick: (PromoBarItem, Int) -> Unit) {
    // Initiate required variables
    val filteredPromoBarItems = promoBar.items.filter { !it.name.isNullOrEmpty() }
    // This returns before any state is remembered, so an empty or all-unnamed item list adds
    // nothing to the composition.
    if (filteredPromoBarItems.isEmpty()) {
        return
    }

    val density = LocalDensity.current
    // 12.dp is only the starting size for the arrow icons. It is replaced by the pager's measured
    // height once onSizeChanged fires.
    var iconSize by remember { mutableStateOf(12.dp) }
    val padding = MainTheme.dimensions.Spacing16
    // A little cheats here, make the pager page looks eternally heavy, close to infinity
    // the pager size is equal to number of items times five hundreds
    val pageCount = 500 * filteredPromoBarItems.size
    // The initial page where the system will centralize the pager to tap on left and right icon
    val initialPage = pageCount / 2
    // User swiping is disabled on the pager below, so only the timer and the arrow clicks change
    // currentPage. The initial page is 250 times the item count, so it always shows the first
    // item.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { pageCount })
    val scope = rememberCoroutineScope()
    // Every manual pager click will increment this val by 1, so the LaunchedEffect restarts its auto scrolling
    var scrollTrigger by remember { mutableStateOf(0) }
    // A null textColor, or a hex value that getColorFromHex cannot use, both fall back to the
    // theme primary colour. This colour is also used to tint both arrows.
    val textColor = promoBar.textColor?.getColorFromHex(
            MaterialTheme.colors.getPrimary()
        ) ?: MaterialTheme.colors.getPrimary()

    // Launched Effect for multiple items in promobar
    if (filteredPromoBarItems.size > 1) {
        // Automatically slide the promobar page at a certain interval
        LaunchedEffect(scrollTrigger) {
            // The first wait uses the same interval as later ones, 3 seconds when intervalDuration
            // is null. Changing scrollTrigger cancels this coroutine and starts a new one, so the
            // full interval starts again after each arrow tap.
            delay((promoBar.intervalDuration ?: 3).seconds)
            while (true) {
                val nextPage = pagerState.currentPage + 1
                // The loop stops advancing on the last page but keeps waiting. With 3 items (1500
                // pages) and a 3-second interval, that point comes 749 steps after page 750, about
                // 37 minutes later.
                if (nextPage < pagerState.pageCount) {
                    pagerState.animateScrollToPage(nextPage)
                }
                delay((promoBar.intervalDuration ?: 3).seconds)
            }
        }
    }

    // The background uses bgColor through getColorFromHex, with the theme's Hbx background colour
    // as the fallback.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(promoBar.bgColor.getColorFromHex(MaterialTheme.colors.getBackgroundHbx())),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        if (filteredPromoBarItems.size > 1) {
            // Multiple item in pager, we need to display left - right navigator icon

            val leftIcon = painterResource(R.drawable.ic_promobar_left)
            val colorFilterLeft = ColorFilter.tint(textColor)
            // Each arrow has its own remembered interaction source, so presses on one do not show
            // on the other.
            val interactionSource = remember { MutableInteractionSource() }

            // Left Icon
            Image(
                painter = leftIcon,
                contentDescription = "",
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            scope.launch {
                                val prevPage = pagerState.currentPage - 1
                                // Page 0 is a hard stop. Starting from the middle page, the user
                                // would need to tap back about 250 times per item to reach it.
                                if (prevPage >= 0) {
                                    // scrollTrigger only changes after the animation finishes, so
                                    // the restarted timer reads the new currentPage.
                                    pagerState.animateScrollToPage(prevPage)
                                    // Adjust the scrolltrigger to restart animation continuation from the current page
                                    scrollTrigger += 1
                                }
                            }
                        }
                    )
                    .padding(horizontal = padding)
                    .size(iconSize + padding * 2),
                colorFilter = colorFilterLeft
            )

            // Body
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(vertical = padding)
                    .onSizeChanged {
                        // Match the icon size to the pager height so the message stays centred
                        // for multiple promobar item
                        iconSize = with(density) {
                            // onSizeChanged sits after the vertical padding, so this is the
                            // pager's inner height. Each icon's size adds twice the padding, so
                            // its height matches the pager's padded height in the row.
                            it.height.toDp()
                        }
                    },
                beyondViewportPageCount = filteredPromoBarItems.size,
                verticalAlignment = Alignment.CenterVertically,
                userScrollEnabled = false,
            ) { page ->
                // Roll back the page into its promobar list, so the message content showed as it should be
                val realIndex = page % filteredPromoBarItems.size
                // The page is turned back into an item index. For example, with 3 items page 751
                // gives 751 % 3 = 1, the second item. display may be null, and it is shown as an
                // empty string.
                val message = filteredPromoBarItems[realIndex].display
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // realIndex is the position in the filtered list, which can differ from the
                    // item's position in promoBar.items when unnamed items were removed.
                    PromoBarMessageText(message ?: "", textColor) {
                        onBarClick(filteredPromoBarItems[realIndex], realIndex)
                    }
                }
            }

            // Right Icon
            val rightIcon = painterResource(R.drawable.ic_promobar_right)
            val colorFilterRight = ColorFilter.tint(textColor)
            val interactionSourceRight = remember { MutableInteractionSource() }
            Image(
                painter = rightIcon,
                contentDescription = "",
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSourceRight,
                        indication = null,
                        onClick = {
                            scope.launch {
                                // The right arrow mirrors the left one. It stops at the last page
                                // and restarts the timer only when it actually moved.
                                val nextPage = pagerState.currentPage + 1
                                if (nextPage < pagerState.pageCount) {
                                    pagerState.animateScrollToPage(nextPage)
                                    scrollTrigger += 1
                                }
                            }
                        }
                    )
                    .padding(horizontal = padding)
                    .size(iconSize + padding * 2),
                colorFilter = colorFilterRight
            )

        } else if (filteredPromoBarItems.size == 1) {

            // With one item there is no pager, no arrows and no timer, and the text gets padding
            // on every side.
            Box(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                PromoBarMessageText(
                    filteredPromoBarItems[0].display ?: "",
                    textColor
                ) { onBarClick(filteredPromoBarItems[0], 0) }
            }
        }
    }
}
