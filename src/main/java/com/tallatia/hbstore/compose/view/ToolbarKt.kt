/*
 * Draws a top app bar whose content comes entirely from the state values of a ToolBarViewModel.
 * The start slot shows section tabs, a text or icon button, or a blank spacer. The center shows a
 * product summary, the logo or a one-line title, and the end shows a coin balance or one or two
 * end buttons. A separator and an optional section picker sheet follow. Toolbar builds the three
 * slots and hands them to ToolbarContainer, which measures the side slots, keeps their widths in
 * remembered state and, in a LaunchedEffect, either pads the center by the wider side or reports
 * through a callback that the center lacks room. User input only goes back to the view model
 * through its callback methods.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.theme.color.getUnselected
import com.tallatia.hbstore.compose.viewModel.ButtonTextColor
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.pages.productList.view.productDetails.PriceFieldView
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

import timber.log.Timber

/**
 * Each state value read here makes the toolbar recompose when that value changes. While
 * isToolbarVisible is false nothing is emitted, and that includes the section picker sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Toolbar(viewModel: ToolBarViewModel) {
    if (viewModel.isToolbarVisible.value) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            ToolbarContainer(
                start = {
                    if (viewModel.isStartContentVisible.value) {
                        // A non-empty section list takes the whole start slot, so the start button
                        // and its icons are not shown at all in that case.
                        if (viewModel.sections.value.isNotEmpty()) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                viewModel.sections.value.forEachIndexed { index, section ->
                                    val text = section.uppercase()
                                    val style = MainTheme.typography.BodyMedium
                                    // The highlight compares the uppercased label with
                                    // selectedSection, so a tab lights up only if selectedSection
                                    // holds the uppercased form. For example, section "men" is
                                    // shown as "MEN" and is highlighted only when selectedSection
                                    // is "MEN".
                                    val color = if (text == viewModel.selectedSection.value) {
                                        getPrimary(MaterialTheme.colors)
                                    } else {
                                        getUnselected(MaterialTheme.colors)
                                    }
                                    Text(
                                        text = text,
                                        modifier = Modifier.clickable {
                                            // Tapping the tab that is already selected does
                                            // nothing. Note that selectSection gets the uppercased
                                            // label, not the original list entry.
                                            if (text != viewModel.selectedSection.value) {
                                                viewModel.selectSection(text)
                                            }
                                        },
                                        style = style,
                                        color = color
                                    )
                                    // Gaps go only between tabs, so n sections get n-1 spacers of
                                    // Spacing8 and a single section gets none.
                                    if (index != viewModel.sections.value.size - 1) {
                                        Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing8))
                                    }
                                }
                            }
                        } else {
                            // The click handler sits on the whole row, so the title and its
                            // trailing icon share one onStartButtonClick target.
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                                modifier = Modifier.clickable { viewModel.onStartButtonClick() },
                            ) {
                                viewModel.startButtonText.value?.let { title ->
                                    Text(
                                        text = title,
                                        style = MainTheme.typography.BodyMedium,
                                        color = getPrimary(MaterialTheme.colors)
                                    )
                                    // Zero acts as "no icon" here, because painterResource needs a
                                    // real drawable id.
                                    if (viewModel.startButtonTextIcon.value != 0) {
                                        Image(
                                            painter = painterResource(viewModel.startButtonTextIcon.value),
                                            contentDescription = "",
                                            modifier = Modifier
                                                .padding(start = MainTheme.dimensions.Spacing16)
                                                .size(13.dp)
                                        )
                                    }
                                }
                                // The icon-only form is used when there is no start text, so
                                // startButtonIcon must then hold a valid drawable id.
                                if (viewModel.startButtonText.value == null) {
                                    Image(
                                        painter = painterResource(viewModel.startButtonIcon.value), contentDescription = "",
                                        modifier = Modifier
                                            .size(24.dp)
                                    )
                                }
                            }
                        }
                    } else {
                        // A zero-width spacer still gives the measuring layout in ToolbarContainer
                        // a first child to measure, and the start width is then counted as zero.
                        Spacer(modifier = Modifier.height(1.dp))
                    }
                },
                center = {
                    if (viewModel.product.value != null) {
                        // A product takes precedence over both the logo and the title.
                        viewModel.product.value?.let { ToolbarProductView(it) }
                    } else if (viewModel.isLogoVisible.value) {
                        Image(painter = painterResource(R.drawable.appbar_logo), contentDescription = "")
                    } else {
                        // A null title shows as empty text. Long titles are cut to one ellipsized
                        // line inside the padded center row.
                        Text(
                            text = viewModel.title.value ?: "",
                            color = getPrimary(MaterialTheme.colors),
                            style = MainTheme.typography.HeadingMedium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            textAlign = TextAlign.Center,
                        )
                    }
                },
                end = {
                    if (viewModel.isEndContentVisible.value) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.wrapContentWidth(),
                        ) {
                            // When a coin balance is present it replaces both end buttons,
                            // including the second one.
                            if (viewModel.hypeCoins.value != null) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier.clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) { viewModel.onEndButtonClick() },
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.toolbar_hypecoins),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .padding(end = 5.dp)
                                            .size(15.dp)
                                    )
                                    Text(
                                        text = viewModel.hypeCoins.value ?: "",
                                        style = MainTheme.typography.BodyMedium,
                                        color = getPrimary(MaterialTheme.colors)
                                    )
                                }
                            } else {
                                Box(modifier = Modifier.clickable { viewModel.onEndButtonClick() }) {
                                    // Text takes precedence over the icon. When endButtonText is
                                    // null, endButtonIcon must be a valid drawable id.
                                    viewModel.endButtonText.value?.let { text ->
                                        Text(
                                            text = text,
                                            style = MainTheme.typography.BodyMedium,
                                            color = viewModel.endButtonTextColor.value.getColor()
                                        )
                                    } ?: Image(
                                        painter = painterResource(viewModel.endButtonIcon.value),
                                        contentDescription = "",
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                                // The second button reuses endButtonTextColor, so both end texts
                                // always share one color.
                                if (viewModel.hasSecondEndButton()) {
                                    Box(
                                        modifier = Modifier
                                            .padding(start = MainTheme.dimensions.Spacing16)
                                            .clickable { viewModel.onSecondEndButtonClick() }
                                    ) {
                                        viewModel.secondEndButtonText.value?.let { text ->
                                            Text(
                                                text = text,
                                                style = MainTheme.typography.BodyMedium,
                                                color = viewModel.endButtonTextColor.value.getColor()
                                            )
                                        } ?: Image(
                                            painter = painterResource(viewModel.secondEndButtonIcon.value),
                                            contentDescription = "",
                                            modifier = Modifier.size(24.dp)
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        Spacer(modifier = Modifier.height(1.dp))
                    }
                },
                centerContainerInsufficientWidth = { viewModel.onCenterContainerInsufficientWidth() }
            )
            // The separator always takes up its height. When it is hidden it is painted in the
            // background color, so the toolbar height does not change between the two states.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (viewModel.showSeparator.value) {
                            getSeparator(MaterialTheme.colors)
                        } else {
                            getBackground(MaterialTheme.colors)
                        }
                    )
                    .height(MainTheme.dimensions.Separator)
            )
        }
        // On a pick the sheet is dismissed first, and then the picked value is forwarded to
        // onSectionPicked.
        if (viewModel.isSectionPickerVisible.value) {
            SectionPickerBottomSheet(
                { viewModel.dismissSectionPicker() },
                {
                    viewModel.dismissSectionPicker()
                    viewModel.onSectionPicked(it)
                }
            )
        }
    }
}

/**
 * Lays out the start slot at the left, the end slot at the right and the center slot between them.
 * The center is inset equally on both sides by the wider side slot, so it stays centered on the
 * full width.
 */
@Composable
private fun ToolbarContainer(
    start: @Composable () -> Unit,
    center: @Composable () -> Unit,
    end: @Composable () -> Unit,
    centerContainerInsufficientWidth: () -> Unit
) {
    val density = LocalDensity.current
    // containerSize is in pixels, so it is converted with the current density before the threshold
    // is computed.
    val windowWidth = LocalWindowInfo.current.containerSize.width
    var startContainerWidth by remember { mutableStateOf(0.dp) }
    var endContainerWidth by remember { mutableStateOf(0.dp) }
    var centerContainerPadding by remember { mutableStateOf(0.dp) }
    // For example, a window 411dp wide gives (411 - 16 - 16 - 24 - 110) / 2 = 122.5dp as the
    // largest side width the center can be inset by.
    val maxCenterContentPaddingThreshold: Dp =
        with(density) { windowWidth.toDp() }.calculateCenterContentPadding()
    // The effect restarts whenever a measured side width or the window width changes.
    // windowWidth.dp serves here only as a change key.
    LaunchedEffect(
        key1 = startContainerWidth,
        key2 = endContainerWidth,
        key3 = windowWidth.dp
    ) {
        Timber.d("ToolBar - LaunchedEffect - start container width: $startContainerWidth, end container width: $endContainerWidth and threshold: $maxCenterContentPaddingThreshold")
        // Worked case with a 122.5dp threshold: start 80dp and end 130dp go to the callback and
        // keep the old padding, while start 80dp and end 100dp set the padding to 100dp.
        if (max(startContainerWidth, endContainerWidth) > maxCenterContentPaddingThreshold) {
            Timber.d("ToolBar case insufficient center width")
            centerContainerInsufficientWidth.invoke()
        } else {
            // The same padding is applied on both sides, so a wide slot on one side also narrows
            // the other side and the center content stays centered.
            centerContainerPadding = max(startContainerWidth, endContainerWidth)
        }
    }
    TopAppBar(
        backgroundColor = getBackground(MaterialTheme.colors),
        elevation = 0.dp,
        contentPadding = PaddingValues(horizontal = 14.dp),
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Side contents are measured so the center content can keep clear of the wider one.
            SubcomposeLayout(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .wrapContentWidth()
            ) { constraints ->
                val placeable = subcompose(1) { start() }[0].measure(constraints)
                val width = placeable.width
                val widthDp = with(density) { width.toDp() }
                Timber.d("ToolBar on StartContainerWidthChange: $widthDp")
                // Writing state during measurement is what feeds the LaunchedEffect keys, so a
                // change in width triggers a new padding check.
                startContainerWidth = widthDp
                layout(width, placeable.height) {
                    placeable.place(0, 0)
                }
            }
            SubcomposeLayout(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .wrapContentWidth()
            ) { constraints ->
                val placeable = subcompose(1) { end() }[0].measure(constraints)
                val width = placeable.width
                val widthDp = with(density) { width.toDp() }
                Timber.d("ToolBar on EndContainerWidthChange: $widthDp")
                // This mirrors the start side, and the value feeds the same max() comparison in
                // the effect.
                endContainerWidth = widthDp
                layout(width, placeable.height) {
                    placeable.place(0, 0)
                }
            }
            // Modifier order matters here: the side padding is applied first, then the row fills
            // the width that is left, then Spacing8 is taken from each side. For example, 383dp
            // with 100dp padding leaves 183dp, and then 167dp for the content.
            Row(
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = centerContainerPadding)
                    .fillMaxWidth()
                    .padding(horizontal = MainTheme.dimensions.Spacing8)
            ) {
                center()
            }
        }
    }
}

// Half of the width that is left once the fixed paddings and side areas are taken away.
fun Dp.calculateCenterContentPadding(): Dp =
    (this - 16.dp - 16.dp - (12.dp * 2) - 110.dp) / 2

/**
 * Shows the product name on one ellipsized line. Below it comes a sold-out label in the error
 * color or, otherwise, the price row. Both lines are centered on a background-colored column
 * inside its own MainTheme.
 */
@Composable
private fun ToolbarProductView(product: Product) {
    MainTheme {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(getBackground(MaterialTheme.colors)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = product.name,
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.SubHeadMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // A sold-out product shows only the label and no price.
            if (product.isSoldOut) {
                Text(
                    text = stringResource(R.string.sold_out),
                    color = getError(MaterialTheme.colors),
                    style = MainTheme.typography.BodySmall
                )
            } else {
                // The price is shown with both text styles set to body2.
                PriceFieldView(
                    modifier = Modifier,
                    priceTextTypography = MainTheme.typography.BodySmall,
                    labelTextTypography = MainTheme.typography.BodySmall,
                    product = product
                )
            }
        }
    }
}

/**
 * ButtonTextColor.Action maps to the action color, and every other value falls back to the primary
 * color. The function is composable because it reads MaterialTheme.colors.
 */
@Composable
fun ButtonTextColor.getColor() = when (this) {
    ButtonTextColor.Action -> getAction(MaterialTheme.colors)
    else -> getPrimary(MaterialTheme.colors)
}
