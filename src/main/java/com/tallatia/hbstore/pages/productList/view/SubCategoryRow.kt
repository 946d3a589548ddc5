/*
 * Draws a horizontally scrolling strip of category names with a separator below, marking the entry
 * at selectedIndex in the primary colour with a 2dp underline. Each entry records its x position
 * in the root and its width whenever it is laid out. When a name is tapped, the caller gets the
 * index and the strip animates so that entry sits near the screen centre. The selection is held by
 * the caller, so the highlight moves only after selectedIndex changes in a later composition.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.helper.ignoreHorizontalParentPadding
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.sdk.api.model.symfony.CategoryItem
import kotlinx.coroutines.launch

@Composable
fun SubCategoryRow(
    list: List<CategoryItem>,
    selectedIndex: Int,
    onSelected: (Int) -> Unit
) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()

    val density = LocalDensity.current
    // Keyed by the item's index in list and written from onGloballyPositioned on every layout
    // pass, so they reflect the scroll offset at the most recent layout.
    val itemPositions = remember { mutableStateMapOf<Int, Float>() }
    val itemWidths = remember { mutableStateMapOf<Int, Int>() }
    // Uses the full display width as the viewport, not the measured width of the row.
    val displayMetrics = LocalContext.current.resources.displayMetrics

    // Scrolls the row so that the tapped item ends up near the middle of the screen.
    fun scrollToItem(index: Int) {
        coroutineScope.launch {
            // An item that has not been laid out yet has no entry, so tapping it scrolls nothing.
            // Root positions already have the current scroll subtracted, which is why the formula
            // below adds scrollState.value back.
            val targetOffset = itemPositions[index] ?: return@launch

            val viewportWidth = displayMetrics.widthPixels
            // With no recorded width, the item's left edge is centred instead of its middle.
            val itemWidth = itemWidths[index] ?: 0

            // Centres the item by placing its middle at half the viewport width, plus 16dp. For
            // example, with x = 900, scroll = 0, viewport = 1080, width = 200 and 16dp = 32px, the
            // result is 900 + 0 - 540 + 32 + 100 = 492.
            val scrollTo = targetOffset + scrollState.value - (viewportWidth / 2) + with(density) { 16.dp.toPx() }+ (itemWidth / 2)

            // The scroll state does not go below 0 or above its maximum, so items near either end
            // of the strip stop short of the centre.
            scrollState.animateScrollTo(
                value = scrollTo.toInt(),
                animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .ignoreHorizontalParentPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding is applied after horizontalScroll, so the 16dp sits inside the scrolled content
        // and moves with the first and last items.
        Row(
            modifier = Modifier
                .horizontalScroll(scrollState)
                .padding(horizontal = MainTheme.dimensions.Spacing16)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
            verticalAlignment = Alignment.Top
        ) {
            // The index is the position in list and serves as the key for both maps and for the
            // comparison with selectedIndex.
            list.map { it.name }.forEachIndexed { index, categoryName ->
                Box(
                    modifier = Modifier
                        .wrapContentHeight()
                        .height(IntrinsicSize.Max)
                        .onGloballyPositioned { layoutCoordinates ->
                            itemPositions[index] = layoutCoordinates.positionInRoot().x
                            itemWidths[index] = layoutCoordinates.size.width
                        },
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = false
                ) {
                    val textStyle = MainTheme.typography.BodyMedium
                    val color = if (selectedIndex == index) MaterialTheme.colors.getPrimary() else MaterialTheme.colors.getSecondary()

                    // Remembered per item so the click keeps one interaction source across
                    // recompositions; with indication set to null, no ripple is shown.
                    val interactionSource = remember {
                        MutableInteractionSource()
                    }
                    Text(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .wrapContentSize()
                            .padding(vertical = MainTheme.dimensions.Spacing12)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // The parent is notified first; the scroll then reads positions
                                // captured at the last layout, not ones produced by the new
                                // selection.
                                onSelected(index)
                                scrollToItem(index)
                            },
                        text = categoryName,
                        maxLines = 1,
                        style = textStyle,
                        color = color
                    )
                    // The underline spans the Box's width at its bottom edge, overlapping the
                    // text's bottom padding rather than adding height.
                    if (selectedIndex == index)
                        Spacer(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .height(2.dp)
                                .background(MaterialTheme.colors.getPrimary())
                        )
                }
            }
        }
        // Sits outside the scrolling row, so it spans the full width and does not move when the
        // strip scrolls.
        GeneralSeparator()
    }
}
