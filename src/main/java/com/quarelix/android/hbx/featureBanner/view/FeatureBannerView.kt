/*
 * Renders a feature banner: a video or cropped image, then a title, a description and a wrapping
 * row of CTA labels. It also measures the text parts so that a row of banners can share the same
 * heights. FeatureBannerView picks the media composable by whether the block item has products,
 * then draws FeatureBannerContent with the block item as receiver. FeatureBannerContent can report
 * its content and CTA heights through an optional callback. CalculateContentHeight keeps the
 * largest of those heights across a block's items, passes them to the block's setters and calls
 * onCompleted after each item has reported. The compute functions turn a screen width in dp into a
 * banner width, and MaxHeightSubcomposeLayout measures its content twice so that each child gets
 * the tallest child's height.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockDisplay
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.quarelix.android.hbx.featureBanner.model.FeatureItem
import com.quarelix.android.hbx.utils.imageUrl
import com.quarelix.android.hbx.views.compose.HbxGlideImage
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.textColor
import com.tallatia.hbstore.compose.view.VideoView
import timber.log.Timber
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Lays out the receiver's name, description and CTA labels in a full-width column. When
 * onSizeChanged is given, it reports the height of the name/description column and the height of
 * the CTA row, in dp, once both have been measured.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeatureBlockItemDisplay.FeatureBannerContent(
    hasMargin: Boolean,
    minWidth: Dp?,
    minHeight: Dp?,
    onLinkClicked: (type: String, index: Int) -> Unit,
    onSizeChanged: ((w: Dp, h: Dp) -> Unit)? = null
) {
    // density converts the pixel sizes from onSizeChanged into dp.
    val density = LocalDensity.current
    // Both modifiers start with the same optional horizontal padding; size tracking and fixed
    // heights are chained onto them below.
    var columnModifier : Modifier = Modifier.padding(
        horizontal = if (hasMargin)
            MainTheme.dimens.spacing
        else
            0.dp
    )

    var flowColumnModifier : Modifier = Modifier.padding(
        horizontal = if (hasMargin)
            MainTheme.dimens.spacing
        else
            0.dp
    )

    // contentHeight and ctaHeight are plain locals shared by both size lambdas, with -1.dp meaning
    // not yet measured, and a report goes out only after both have a value. With no CTAs the CTA
    // height starts at 0.dp, so the content size alone triggers the callback. Once both are known,
    // each later size change of either part sends the pair again. They are not remembered, so a
    // recomposition resets both to the marker.
    if (onSizeChanged != null) {
        var contentHeight = (-1).dp
        var ctaHeight = if (ctaList.isEmpty()) 0.dp else (-1).dp
        columnModifier = columnModifier.onSizeChanged {
            Timber.d("on FeatureBannerContent sizeChanged with title ${name} - content height is ${with(density) { it.height.toDp() }}")
            contentHeight = with(density) { it.height.toDp() }
            if (ctaHeight != (-1).dp) {
                onSizeChanged(contentHeight, ctaHeight)
            }
        }
        flowColumnModifier = flowColumnModifier.onSizeChanged {
            Timber.d("on FeatureBannerContent sizeChanged with title ${name} - cta height is ${with(density) { it.height.toDp() }}")
            ctaHeight = with(density) { it.height.toDp() }
            if (contentHeight != (-1).dp) {
                onSizeChanged(contentHeight, ctaHeight)
            }
        }
    }
    // Fixed heights are applied only when both minimums are non-null; CalculateContentHeight
    // passes null for both.
    if (minWidth != null && minHeight != null) {
      columnModifier = columnModifier.height(minWidth)
      flowColumnModifier = flowColumnModifier.height(minHeight)
    }
    // Only the inner column and the FlowRow carry the measured modifiers, so the spacer between
    // them is left out of both reported heights.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Column(
            modifier = columnModifier
        ) {
            // An empty name or description skips its Text entirely, so its top padding is not
            // added to the measured height either.
            if (name.isNotEmpty()) {
                Text(
                    text = name.uppercase(Locale.ROOT),
                    modifier = Modifier
                        .padding(top = MainTheme.dimens.spacing)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = MaterialTheme.colors.textColor,
                    style = MainTheme.typography.title
                )
            }
            // The description is capped at three lines with an ellipsis, which bounds its share of
            // the content height.
            if (description.isNotEmpty()) {
                Text(
                    text = description.toDescriptionText(),
                    modifier = Modifier
                        .padding(top = MainTheme.dimens.textSpacing)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = MaterialTheme.colors.textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    minLines = 1,
                    style = MainTheme.typography.body,
                )
            }
        }

        Spacer(Modifier.height(MainTheme.dimens.spacing))

        // FlowRow wraps the CTA labels onto more lines when they don't fit, so the CTA height
        // grows with label count and length.
        FlowRow(
            modifier = flowColumnModifier,
            horizontalArrangement = Arrangement.spacedBy(MainTheme.dimens.gap),
            verticalArrangement = Arrangement.spacedBy(MainTheme.dimens.lineGap),
        ) {
            ctaList.forEachIndexed { index, cta ->
                val ctaName = cta.label?.uppercase(Locale.ROOT) ?: ""
                Text(
                    text = ctaName,
                    modifier = Modifier
                        .clickable {
                            // A tap reports only the BANNER_CTA key and the CTA's index. The href
                            // is checked for presence but not passed on, so callers resolve the
                            // link by index. If linkSet, container or href is null, the tap does
                            // nothing.
                            cta.linkSet?.let { containerLink ->
                                containerLink.container?.href?.let {
                                    onLinkClicked(
                                        FeatureType.BANNER_CTA.key,
                                        index
                                    )
                                }
                            }
                        },
                    color = MaterialTheme.colors.textColor,
                    style = MainTheme.typography.button
                )
            }
        }
    }
}


/**
 * Draws one banner column: media on top, then the block item's text and CTAs. A tap anywhere on
 * the column calls onClickListener with the block item, and CTA taps go to onLinkClicked.
 */
@Composable
fun FeatureBannerView(
    modifier: Modifier,
    item: FeatureItem,
    isPortrait: Boolean,
    isTablet: Boolean,
    isFullWidth: Boolean,
    timeState: MutableState<Int> = mutableStateOf(0),
    shouldPlay: Boolean = false,
    showBanner: Boolean = false,
    onClickListener: (FeatureBlockItemDisplay) -> Unit,
    onVideoCompleteListener: (Boolean) -> Unit,
    minWidth: Dp?,
    minHeight: Dp?,
    onLinkClicked: (type: String, index: Int) -> Unit
) {
    // show is recomputed on every composition: it is true only while shouldPlay is set and the
    // item has a duration.
    var show by remember { mutableStateOf(false) }
    if (shouldPlay && item.duration != null) {
        show = true
    } else {
        show = false
    }
    LaunchedEffect(item) {
        if (item.duration != null && !show && shouldPlay) {
            show = true
        }
    }
    // The clickable gets a remembered interaction source and a null indication, so taps show no
    // ripple.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .clickable(
                remember { MutableInteractionSource() },
                null,
            ) {
                onClickListener(item.blockItem)
            },
        verticalArrangement = Arrangement.Top
    ) {
        with(item.blockItem) {
            // Items with products use the alternative layout. Other items use BannerView with a
            // fixed aspect ratio.
            if (item.blockItem.products.isNotEmpty()) {
                featureAlternativeBanner(
                    show,
                    isPortrait,
                    item,
                    isTablet,
                    isFullWidth,
                    timeState,
                    onVideoCompleteListener,
                    onLinkClicked
                )
            } else {
                BannerView(
                    modifier = Modifier.aspectRatio(1.4942966f),
                    show,
                    item,
                    isTablet,
                    isFullWidth,
                    timeState,
                    onVideoCompleteListener
                )
            }

            // The receiver is item.blockItem through the with block. showBanner goes in as
            // hasMargin, and no size callback is passed, so no heights are reported from here.
            FeatureBannerContent(
                showBanner,
                minWidth,
                minHeight,
                { type, index -> onLinkClicked(type, index) }
            )
        }
    }
}

/**
 * Returns a banner width in dp as a Float. Tablets use the full-width or grid rule, and other
 * devices use the compact rule.
 */
fun computeBannerItemDp(
    isFullWidth: Boolean,
    isTablet: Boolean,
    isPortrait: Boolean,
    screenDp: Int
): Float {
    if (isTablet) {
        return computeItemDpForMode(isFullWidth, isPortrait, screenDp)
    }

    return computeCompactItemDp(isFullWidth, screenDp)
}

private fun computeItemDpForMode(isFullWidth: Boolean, isPortrait: Boolean, screenDp: Int): Float {
    return if (isFullWidth) {
        computeFullWidthItemDp(screenDp)
    } else {
        computeGridItemDp(isPortrait, screenDp)
    }
}

/**
 * Fits two items across the screen after 48dp of outer padding, with 2dp added back. For screenDp
 * 800: (800 - 48 + 2) / 2 = 377. Narrow screens can go negative, e.g. 40 gives -3, which
 * coerceAtLeast turns into 0.
 */
private fun computeFullWidthItemDp(screenDp: Int): Float {
    val outerPadding = (16 * 3).dp.value
    val minSpacing = 2.dp.value
    val itemWidth = (screenDp.dp.value - outerPadding + minSpacing) / 2

    return itemWidth.dp.coerceAtLeast(0.dp).value
}

/**
 * Fits 2.5 items in portrait or 3.5 in landscape after 48dp or 64dp of padding, then truncates to
 * whole dp. Portrait 800: (800 - 48) / 2.5 = 300.8, giving 300. Landscape 1280: (1280 - 64) / 3.5
 * ≈ 347.4, giving 347.
 */
private fun computeGridItemDp(isPortrait: Boolean, screenDp: Int): Float {
    val numOfItems = if (isPortrait) 2.5F else 3.5F
    val offset = (if (isPortrait) 16 * 3 else 16 * 4).dp.value

    val elementWidth = ((screenDp - offset) / numOfItems).toInt().dp

    return elementWidth.value
}

/**
 * Uses the full screen width when isFullWidth is set, otherwise 80% of it, truncated to whole dp.
 * For example, 400 gives 400 or 320.
 */
private fun computeCompactItemDp(isFullWidth: Boolean, screenDp: Int): Float {
    val fullDp = (screenDp * if (isFullWidth) 1.0F else 0.8F).toInt().dp
    return fullDp.value
}

// Text shown as the banner description; currently the description as given.
fun String.toDescriptionText(): String {
    return this
}

/**
 * Shows the block item's video when the first flag is true and a video url exists, otherwise a
 * cropped image. The modifier is applied only to the image.
 */
@Composable
fun BannerView(
    modifier: Modifier = Modifier,
    isPortrait: Boolean,
    item: FeatureItem,
    isTablet: Boolean,
    isFullWidth: Boolean,
    timeState: MutableState<Int>,
    onVideoCompleteListener: (Boolean) -> Unit
) {
    Box {
        if (isPortrait && item.blockItem.video?.url != null) {
            val player = VideoView(
                item.blockItem.video?.url!!,
                timeState,
                {
                    onVideoCompleteListener(it)
                },
            )
            // play() is called each time this branch composes.
            player.play()
        } else {
            // imageUrl builds the address from the block item's image and the tablet and
            // full-width flags.
            val url = imageUrl(
                item.blockItem.image, isTablet, isFullWidth
            )

            HbxGlideImage(
                imageUrl = url,
                contentDescription = "",
                modifier = modifier,
                contentScale = ContentScale.Crop
            )

        }
    }
}

/**
 * Composes each item's content with no fixed heights so it can be measured, and keeps the largest
 * content and CTA heights seen. After every item index has reported at least once, it hands the
 * maxima to the block and calls onCompleted.
 */
@Composable
fun FeatureBlockDisplay.CalculateContentHeight(
    isPortrait: Boolean,
    onCompleted: () -> Unit
) {
        // The count starts at the item count and falls by one for each size report. When it
        // reaches 0, stillLoading turns false and the effect publishes the maxima once. The state
        // is remembered, so a recomposition keeps it.
        var count by remember { mutableStateOf(items.size) }
        // The maxima only grow, so an item that later shrinks never lowers them.
        var maxContentHeight by remember { mutableStateOf(0.dp) }
        var maxCtaHeight by remember { mutableStateOf(0.dp) }
        // Holds the indices that have already reported, so that each item lowers the count once.
        val reportedItems = remember { mutableSetOf<Int>() }
        // derivedStateOf changes stillLoading only when count reaches 0, so the effect restarts
        // once rather than on each report. With an empty item list the count starts at 0, so the
        // effect publishes 0.dp maxima on the first composition.
        val stillLoading by remember { derivedStateOf { count > 0 } }
        LaunchedEffect(stillLoading) {
            if (!stillLoading) {
                setItemWidth(maxContentHeight)
                setItemHeight(maxCtaHeight)
                onCompleted()
            }
        }
        // orientation 1 is Configuration.ORIENTATION_PORTRAIT, and screenWidthDp is the current
        // screen width in dp.
        val configuration = LocalConfiguration.current
        val itemHasMargin = hasMargin(isPortrait)
        // FULL_WIDTH and DYNAMIC_WIDTH build the same fixed width from computeBannerItemDp. Only
        // the padded variant fills the available width instead.
        val finalModifier = when(resolveBannerWidth(isPortrait)) {
            FeatureBlockDisplay.BannerItemWidth.FULL_WIDTH -> {
                Modifier
                    .width(
                        computeBannerItemDp(
                            isFullWidth = isFullWidth,
                            isTablet = isPortrait,
                            isPortrait = configuration.orientation == 1,
                            screenDp = configuration.screenWidthDp
                        ).dp
                    )

            }
            FeatureBlockDisplay.BannerItemWidth.FUll_WIDTH_WITH_HORIZONTAL_PADDING -> {
                Modifier
                    .fillMaxWidth(1.0F)
                    .padding(
                        horizontal = MainTheme.dimens.spacing
                    )
            }
            FeatureBlockDisplay.BannerItemWidth.DYNAMIC_WIDTH -> {
                Modifier
                    .width(
                        computeBannerItemDp(
                            isFullWidth = isFullWidth,
                            isTablet = isPortrait,
                            isPortrait = configuration.orientation == 1,
                            screenDp = configuration.screenWidthDp
                        ).dp
                    )
            }
        }

        // In portrait the items sit in a horizontally scrolling Row inside
        // MaxHeightSubcomposeLayout. Otherwise the boxes go straight into the caller's layout.
        // Both branches pass a no-op link handler, because this pass only measures.
        if (isPortrait) {
            MaxHeightSubcomposeLayout(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    items.forEachIndexed { index, item ->
                        Box(modifier = finalModifier) {
                            item.FeatureBannerContent(
                                itemHasMargin,
                                null,
                                null,
                                { _, _ -> },
                                { h, ch ->
                                    if (h > maxContentHeight) {
                                        // These lambdas run from onSizeChanged during layout. The
                                        // maxima are remembered state, and the
                                        // LaunchedEffect reads whatever values they hold when
                                        // count hits 0.
                                        maxContentHeight = h
                                    }
                                    if (ch > maxCtaHeight) {
                                        maxCtaHeight = ch
                                    }
                                    // This runs on every size report, but only an item's first
                                    // report lowers the count.
                                    if (reportedItems.add(index)) {
                                        count = count - 1
                                    }
                                }
                            )
                        }
                    }
                }
            }
        } else {
            items.forEachIndexed { index, item ->
                Box(modifier = finalModifier) {
                    item.FeatureBannerContent(
                        itemHasMargin,
                        null,
                        null,
                        { _, _ -> },
                        { h, ch ->
                            if (h > maxContentHeight) {
                                maxContentHeight = h
                            }
                            if (ch > maxCtaHeight) {
                                maxCtaHeight = ch
                            }
                            // Follows the same once-per-index counting rule as the portrait
                            // branch.
                            if (reportedItems.add(index)) {
                                count = count - 1
                            }
                        }
                    )
                }
            }
        }
}

/**
 * Measures its content once with a free height to find the tallest child, then measures again with
 * the height fixed to that value. It places the results side by side from the start edge.
 */
@Composable
fun MaxHeightSubcomposeLayout(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // maxHeight is a Ref created on each composition and not remembered, so a recomposition clears
    // it and reruns the pre-pass. Because 0 also marks "not measured yet", content that measures
    // to 0 height repeats the pre-pass on every measure. placements is remembered and survives
    // recompositions.
    val maxHeight = Ref.IntRef()
    val placements = remember { HashMap<Int, Int>() }
    SubcomposeLayout(modifier) { constraints ->

        // Drop the minimum width so our content is free to measure at its own width
        val measuringConstraints = constraints.copy(minWidth = 0)

        // If we don't yet have our measured maximum height, this is the pre-composition pass
        // Measure all our children using our new constraints, and save the maximum height
        var slotId = 0
        if (maxHeight.element == 0) {

            // Subcompose and measure each of our children, and determine our maximum height
            val placeableSet = subcompose(0, content)
            val placeables = placeableSet.map {
                slotId++
                it.measure(measuringConstraints)
            }

            // maxOf throws on an empty list, so the content must emit at least one layout.
            maxHeight.element = placeables.maxOf { it.height }
        }

        // Measure again with the height fixed to the maximum height measured above; after a
        // pre-pass the child count is used as slot id so it differs from the pre-pass slot
        val measured = subcompose(slotId, content).map {
            it.measure(
                Constraints(
                    minWidth = measuringConstraints.minWidth,
                    maxWidth = measuringConstraints.maxWidth,
                    minHeight = maxHeight.element,
                    maxHeight = maxHeight.element
                )
            )
        }

        // Determine our own width, assuming a similar pattern of expanding horizontally as much as
        // we're allowed
        val width = if (constraints.hasBoundedWidth && constraints.hasBoundedHeight) {
            constraints.maxWidth
        } else {
            // If either bound is missing, as under horizontalScroll, the width is the sum of the
            // children's widths clamped to the constraints. For example, children 300 and 300 wide
            // with a minimum of 0 give 600.
            measured.sumOf { it.width }.coerceIn(
                minimumValue = constraints.minWidth,
                maximumValue = constraints.maxWidth
            )
        }

        // Now we can actually place our children, placing horizontally while the parent is layed out.
        val placeX = Ref.IntRef()
        // The layout height is the shared maximum. Each child goes at the running x unless its
        // index already has a stored x, so positions from the first placement are kept even if
        // widths change later.
        layout(width, maxHeight.element) {
            measured.forEachIndexed { index, placeable ->
                val estimatedX = placements.getOrElse(index) { placeX.element }
                placeable.placeRelative(estimatedX, 0)
                placeX.element += placeable.width

                placements[index] = estimatedX
            }
        }
    }
}
