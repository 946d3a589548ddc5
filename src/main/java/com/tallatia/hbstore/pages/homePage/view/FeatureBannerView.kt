/*
 * Renders home-page feature banners and measures their text sections so the banners in a block can
 * share one content height and one CTA height. CalculateContentHeight composes each item's
 * FeatureBannerContent with no fixed heights and collects the largest content and CTA heights it
 * reports. It writes those maxima into the block's contentHeight and ctaHeight, then calls
 * onCompleted. FeatureBannerView draws one banner (image, video or product variant) above
 * FeatureBannerContent, forcing the content and CTA heights when both are passed. bannerWidthDp
 * and its helpers turn screen width, device type and orientation into a card width, and
 * MaxHeightSubcomposeLayout lays tablet items in a row at the tallest child's height.
 */
package com.tallatia.hbstore.pages.homePage.view

import android.content.res.Configuration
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
import androidx.compose.foundation.layout.wrapContentWidth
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
import androidx.compose.ui.Alignment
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
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.compose.view.VideoView
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureItem
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.utils.getImageHref
import timber.log.Timber

/**
 * Composes every item's FeatureBannerContent at its banner width with no fixed heights, only to
 * measure it, so the link-click callback does nothing here.
 */
@Composable
fun FeatureBlockDisplay.CalculateContentHeight(
    isTabletMode: Boolean,
    onCompleted: () -> Unit
) {
    // This is remembered, so a recomposition keeps the count. It starts with one pending report
    // per item.
    var pendingLoadCount by remember { mutableStateOf(items.size) }
    // These maxima are remembered state that the size callbacks write into. The LaunchedEffect
    // below reads whatever they hold when loading finishes.
    var maxContentHeight by remember { mutableStateOf(0.dp) }

    var maxCtaHeight by remember { mutableStateOf(0.dp) }
    // Holds the indices that have already reported, so repeated size callbacks for one item lower
    // pendingLoadCount only once. It is a plain set, not state, so adding to it causes no
    // recomposition.
    val reportedItems = remember { mutableSetOf<Int>() }

    // Turns false only once every item has reported. Because of derivedStateOf, readers react to
    // that flip and not to each decrement.
    val stillLoading by remember {
        derivedStateOf {
            pendingLoadCount > 0
        }
    }

    // Keyed on stillLoading, the effect runs at first composition, where it does nothing unless
    // items is empty. It runs again once the flag turns false, and later maxima changes never
    // rerun it because the key stays false.
    LaunchedEffect(key1 = stillLoading) {
        if (!stillLoading) {
            // A 0.dp maximum means no height was reported, so the existing contentHeight and
            // ctaHeight are left unchanged.
            if (maxContentHeight != 0.dp) {
                // The tallest content height is stored in contentHeight and the tallest CTA height
                // in ctaHeight.
                this@CalculateContentHeight.contentHeight = maxContentHeight
            }
            if (maxCtaHeight != 0.dp) {
                this@CalculateContentHeight.ctaHeight = maxCtaHeight
            }

            // onCompleted runs even when nothing was measured. An empty items list gives a count of 0,
            // so it runs straight away.
            onCompleted()
        }
    }

    val configuration = LocalConfiguration.current
    val bannerWidth = resolveBannerItemWidth(isTabletMode)
    val isFullWidth = this.shouldDisplayFullWidth(isTabletMode)

    // Text wraps, so measured heights depend on this width. FULL_WIDTH and DYNAMIC_WIDTH get a
    // fixed width from bannerWidthDp. The padded variant fills the available width less Spacing16
    // on each side.
    val measurementModifier: Modifier = when (bannerWidth) {
        FeatureBlockDisplay.BannerItemWidth.FULL_WIDTH,
        FeatureBlockDisplay.BannerItemWidth.DYNAMIC_WIDTH -> Modifier.width(
            bannerWidthDp(
                isFullWidth = wrap,
                isTablet = isTabletMode,
                isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT,
                screenWidth = configuration.screenWidthDp,
            )
        )

        FeatureBlockDisplay.BannerItemWidth.FUll_WIDTH_WITH_HORIZONTAL_PADDING -> Modifier
            .fillMaxWidth(1f)
            .padding(
                horizontal = MainTheme.dimensions.Spacing16
            )
    }

    // On tablet, the measuring items sit in a horizontally scrolling row inside
    // MaxHeightSubcomposeLayout. On phone they are emitted straight into the caller's layout.
    if (isTabletMode) {
        MaxHeightSubcomposeLayout(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                items.forEachIndexed { index, item ->
                    Box(
                        modifier = measurementModifier,
                        contentAlignment = Alignment.TopStart,
                    ) {
                        item.FeatureBannerContent(
                            isFullWidth = isFullWidth,
                            fixedContentHeight = null,
                            ctaHeight = null,
                            onLinkClicked = { _, _ -> },
                            onSizeChanged = { contentHeight, ctaHeight ->
                                if (contentHeight > maxContentHeight) {
                                    maxContentHeight = contentHeight
                                }
                                if (ctaHeight > maxCtaHeight) {
                                    maxCtaHeight = ctaHeight
                                }
                                if (reportedItems.add(index)) {
                                    // Only the first report per index counts toward completion. A
                                    // later, larger report still raises the maxima, but it only
                                    // reaches contentHeight and ctaHeight if it arrives before
                                    // loading finishes.
                                    pendingLoadCount -= 1
                                }
                            }
                        )
                    }
                }
            }
        }
    } else {
        // Same measuring bookkeeping as the tablet branch, without the max-height row.
        items.forEachIndexed { index, item ->
            Box(
                modifier = measurementModifier,
                contentAlignment = Alignment.TopStart,
            ) {
                item.FeatureBannerContent(
                    isFullWidth = isFullWidth,
                    fixedContentHeight = null,
                    ctaHeight = null,
                    onLinkClicked = { _, _ -> },
                    onSizeChanged = { contentHeight, ctaHeight ->
                        if (contentHeight > maxContentHeight) {
                            maxContentHeight = contentHeight
                        }
                        if (ctaHeight > maxCtaHeight) {
                            maxCtaHeight = ctaHeight
                        }
                        if (reportedItems.add(index)) {
                            pendingLoadCount -= 1
                        }
                    }
                )
            }
        }
    }
}

/**
 * Draws the title, description and CTA row of one banner item. If onSizeChanged is given, it
 * reports the measured content and CTA section heights. If both fixedContentHeight and ctaHeight
 * are given, those sections are forced to those heights.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeatureBlockItemDisplay.FeatureBannerContent(
    isFullWidth: Boolean,
    fixedContentHeight: Dp?,
    ctaHeight: Dp?,
    onLinkClicked: (type: String, idx: Int) -> Unit,
    onSizeChanged: ((contentHeight: Dp, finalCtaHeight: Dp) -> Unit)? = null
) {
    val density = LocalDensity.current
    val horizontalPadding = if (isFullWidth) MainTheme.dimensions.Spacing16 else 0.dp
    val paddingModifier = Modifier
        .padding(horizontal = horizontalPadding)
    var contentModifier: Modifier = Modifier.then(paddingModifier)
    var ctaModifier: Modifier = Modifier.then(paddingModifier)

    if (onSizeChanged != null) {
        // (-1).dp marks a height that has not been measured yet.
        var contentHeight = (-1).dp
        // With no CTAs the CTA height starts at 0.dp, so a content measurement can report without
        // waiting for the CTA callback.
        var finalCtaHeight = if (ctaList.isEmpty()) 0.dp else (-1).dp

        // Both callbacks share these two locals. Whichever callback runs second finds both heights
        // set and reports, and each later size change of either section reports again with the
        // latest pair. They are plain locals, not remembered, so a recomposition resets them to
        // their starting values.
        contentModifier = contentModifier.onSizeChanged { size ->
            Timber.d("on FeatureBannerContent sizeChanged with title $name - content height is ${
                with(density) { size.height.toDp() }
            }")
            contentHeight = with(density) { size.height.toDp() }
            if (finalCtaHeight != (-1).dp) {
                onSizeChanged(contentHeight, finalCtaHeight)
            }
        }
        ctaModifier = ctaModifier.onSizeChanged { size ->
            Timber.d("on FeatureBannerContent sizeChanged with title $name - cta height is ${
                with(density) { size.height.toDp() }
            }")
            finalCtaHeight = with(density) { size.height.toDp() }
            if (contentHeight != (-1).dp) {
                onSizeChanged(contentHeight, finalCtaHeight)
            }
        }
    }

    // Heights are forced only when both are non-null. If either is null, both sections wrap their
    // content.
    if (fixedContentHeight != null && ctaHeight != null) {
        contentModifier = contentModifier.height(fixedContentHeight)
        ctaModifier = ctaModifier.height(ctaHeight)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = contentModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // An empty name or description emits no Text, so its top padding is dropped as well.
            if (name.isNotEmpty()) {
                Text(
                    text = name,
                    modifier = Modifier
                        .padding(top = MainTheme.dimensions.Spacing16)
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            // A tap on the title reports a click only when the first CTA has a
                            // self href, and then always as index 0. indication = null means no
                            // visual press feedback.
                            ctaList.firstOrNull()?.links?.self?.href
                                ?.let {
                                    onLinkClicked(FeatureType.BANNER_CTA.key, 0)
                                }
                        },
                    color = MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.HeadingXLarge
                )
            }

            if (description.isNotEmpty()) {
                // Shows at most three lines, cut with an ellipsis, which caps how tall the
                // description can make the content section.
                Text(
                    text = description.passThroughString(),
                    modifier = Modifier
                        .padding(top = MainTheme.dimensions.Spacing8)
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            ctaList.firstOrNull()?.links?.self?.href
                                ?.let {
                                    onLinkClicked(FeatureType.BANNER_CTA.key, 0)
                                }
                        },
                    color = MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.BodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    minLines = 1
                )
            }
        }

        // This gap sits outside both modifiers that carry the size callbacks, so neither reported
        // height includes it.
        Spacer(
            modifier = Modifier
                .height(MainTheme.dimensions.Spacing16)
        )

        FlowRow(
            modifier = ctaModifier,
            horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing8),
            verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing8)
        ) {
            // Each CTA reports its own position in ctaList, and only if it has a self href. A null
            // CTA name is shown as empty text.
            ctaList.forEachIndexed { index, calltoAction ->
                val modifier = Modifier
                    .clickable {
                        val link = calltoAction.links?.self?.href
                        if (link != null) {
                            onLinkClicked(FeatureType.BANNER_CTA.key, index)
                        }
                    }
                Text(
                    text = calltoAction.name ?: "", modifier = modifier,
                    color = MaterialTheme.colors.getAction(),
                    style = MainTheme.typography.SubHeadMedium
                )
            }
        }
    }
}

/**
 * Returns the text unchanged.
 */
fun String.passThroughString(): String {
    return this
}

/**
 * Resolves the width of a banner item from the device type, orientation and screen width.
 */
fun bannerWidthDp(
    isFullWidth: Boolean,
    isTablet: Boolean,
    isPortrait: Boolean,
    screenWidth: Int
): Dp = if (isTablet) {
    fullWidthOrTabletWidth(
        isFullWidth = isFullWidth,
        isPortrait = isPortrait,
        screenWidth = screenWidth
    )
} else {
    phoneCardWidth(
        isFullWidth = isFullWidth,
        screenWidth = screenWidth
    )
}

private fun fullWidthOrTabletWidth(isFullWidth: Boolean, isPortrait: Boolean, screenWidth: Int): Dp {
    // On tablet, isFullWidth selects a width that splits the screen in two. Otherwise the width
    // fits 2.5 cards across in portrait or 3.5 in landscape.
    return if (isFullWidth) {
        halfScreenPairWidth(screenWidth)
    } else {
        tabletCardWidth(isPortrait, screenWidth)
    }
}

private fun tabletCardWidth(isPortrait: Boolean, screenWidth: Int): Dp {
    val cardsAcross = (if (isPortrait) 2.5 else 3.5).toFloat()
    val padding = (if (isPortrait) 3 else 4).dp.times(16)
    // Dp division by a Float keeps Dp, and toInt truncates. Portrait 800: (800 - 48) / 2.5 =
    // 300.8, giving 300.dp. Landscape 1280: (1280 - 64) / 3.5 ≈ 347.4, giving 347.dp.
    return ((screenWidth.dp - padding) / cardsAcross).value.toInt().dp
}

private fun phoneCardWidth(isFullWidth: Boolean, screenWidth: Int): Dp {
    val widthFraction = if (isFullWidth) 1.0f else 0.8f
    // Truncates after scaling. For screenWidth 400: 320.dp when not full width, 400.dp when full
    // width.
    return (widthFraction * screenWidth).toInt().dp
}

/**
 * For 800: (800 - 48 + 2) / 2 = 377.dp. For 40: (40 - 46) / 2 = -3, clamped to 0.dp.
 */
private fun halfScreenPairWidth(screenWidth: Int): Dp = ((screenWidth.dp - 48.dp + 2.dp) / 2).coerceAtLeast(
    0.dp
)

/**
 * Draws one feature banner: the product variant or plain banner media on top, then the item's text
 * and CTAs with the heights the caller passes.
 */
@Composable
fun FeatureBannerView(
    modifier: Modifier,
    item: FeatureItem,
    isBlockFullWidth: Boolean,
    isOnWifi: Boolean,
    isTablet: Boolean,
    timeState: MutableState<Int> = mutableStateOf(0),
    shouldPlay: Boolean = false,
    isContentFullWidth: Boolean = false,
    onClickListener: (FeatureBlockItemDisplay) -> Unit,
    onVideoCompleteListener: (Boolean) -> Unit,
    fixedContentHeight: Dp?,
    ctaHeight: Dp?,
    onLinkClicked: (type: String, idx: Int) -> Unit,
) {
    var show by remember {
        mutableStateOf(false)
    }
    // Recomputed from shouldPlay and the video on every recomposition, so any value the effect
    // below sets lasts only until the next recomposition.
    show = shouldPlay && item.blocksItem.video != null

    LaunchedEffect(key1 = item) {
        if (item.blocksItem.video != null && !show && shouldPlay) {
            show = true
        }
    }

    val bannerInteractionSource = remember { MutableInteractionSource() }

    // Taps anywhere in the column go to onClickListener with the item. The inner clickables on the
    // banner, title, description and CTAs take taps on their own areas.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .clickable(
                interactionSource = bannerInteractionSource,
                indication = null,
            ) {
                onClickListener(item.blocksItem)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Items with products use the alternative banner. All others get the plain banner at a
        // fixed aspect ratio, whose tap follows only the first CTA, as index 0, when that CTA has
        // a self href.
        if (item.blocksItem.products.isNotEmpty()) {
            FeatureAlternativeBannerWithProducts(
                show,
                isBlockFullWidth,
                item,
                isOnWifi,
                isTablet,
                timeState,
                onVideoCompleteListener,
                onLinkClicked,
            )
        } else {
            val modifier = Modifier.aspectRatio(1.4942966f)
            val onBannerClick: () -> Unit = {
                item.blocksItem.ctaList.firstOrNull()?.links?.self?.href
                    ?.let {
                        onLinkClicked(FeatureType.BANNER_CTA.key, 0)
                    }
            }
            BannerView(modifier, show, item, isOnWifi, isTablet, timeState, onBannerClick, onVideoCompleteListener)
        }

        // No onSizeChanged is passed, so this displayed copy never reports heights. Only the
        // measuring pass in CalculateContentHeight does.
        item.blocksItem.FeatureBannerContent(
            isFullWidth = isContentFullWidth,
            fixedContentHeight = fixedContentHeight,
            ctaHeight = ctaHeight,
            onLinkClicked = onLinkClicked,
        )
    }
}

/**
 * Measures the children once to find the tallest one, then lays them out side by side
 * with that height.
 */
@Composable
fun MaxHeightSubcomposeLayout(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {

    // A plain local captured by the measure lambda: it survives remeasures that reuse this lambda
    // but restarts at 0 on recomposition, which triggers the first pass again.
    var maxHeight = 0

    // Keeps the x position each child got the first time it was placed.
    val placedOffsetX = remember { hashMapOf<Int, Int>() }

    SubcomposeLayout(
        modifier = modifier
    ) { constraints ->

        val looseConstraints = constraints.copy(minWidth = 0)

        // After a first measuring pass, the content is composed again under a slot id
        // equal to the number of children measured in that pass.
        var slotId = 0
        // Here content must emit at least one child, since first() throws on an empty list. Each
        // child is measured with minWidth 0, so it takes its own natural width.
        if (maxHeight == 0) {
            val measurables = subcompose(0, content)
            val placeables = measurables.map {
                slotId++
                it.measure(looseConstraints)
            }

            maxHeight = placeables.first().height
            placeables.drop(1).forEach { placeable ->
                if (maxHeight < placeable.height) {
                    maxHeight = placeable.height
                }
            }
        }

        // Every child is measured with both min and max height set to the tallest height found, so
        // all children come out that tall.
        val fixedConstraints = Constraints(
            minWidth = looseConstraints.minWidth,
            maxWidth = looseConstraints.maxWidth,
            minHeight = maxHeight,
            maxHeight = maxHeight
        )

        // A slot's measurables may be measured only once per pass, so after a first pass the
        // content is composed again under a new id. With three children the second slot is 3. When
        // maxHeight was already known, slot 0 is reused.
        val measurables = subcompose(slotId, content)
        val placeables = measurables.map { measurable ->
            measurable.measure(fixedConstraints)
        }

        // Under a fixed width the layout takes that width. Otherwise it sums child widths within
        // the constraints: three 300px children under the unbounded width from horizontalScroll
        // give 900.
        val width = if (constraints.hasBoundedWidth && constraints.hasFixedWidth) {
            constraints.maxWidth
        } else {
            placeables.fold(0) { acc, placeable -> acc + placeable.width }
                .coerceIn(constraints.minWidth, constraints.maxWidth)
        }

        var offsetX = 0

        layout(width, maxHeight) {
            placeables.forEachIndexed { index, placeable ->
                val presetOffsetX = placedOffsetX[index]
                // The first x recorded for an index is reused for good. With widths 300 and 300,
                // the children sit at 0 and 300. If the first later grows to 320, the second still
                // sits at 300.
                if (presetOffsetX == null) {
                    placedOffsetX[index] = offsetX
                }
                placeable.place(presetOffsetX ?: offsetX, 0)
                offsetX += placeable.width
            }
        }
    }
}

/**
 * Shows the banner's video when isVideoPlay is true and a video URL exists, otherwise its image.
 * Taps on either go to onViewClick, with no press indication.
 */
@Composable
fun BannerView(
    modifier: Modifier = Modifier,
    isVideoPlay: Boolean,
    item: FeatureItem,
    isOnWifi: Boolean,
    isTablet: Boolean,
    timeState: MutableState<Int>,
    onViewClick: () -> Unit,
    onVideoCompleteListener: (Boolean) -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val bannerModifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onViewClick
    )

    Box(
        modifier = bannerModifier,
        contentAlignment = Alignment.TopStart
    ) {
        val video = item.blocksItem.video
        // The !! is backed by the null check on video?.videoUrl just above.
        if (isVideoPlay && video?.videoUrl != null) {
            // The video gets its own aspectRatio, while the caller's modifier is applied only to
            // the image branch.
            VideoView(
                video.videoUrl!!,
                Modifier.aspectRatio(1.4942966f),
                timeState,
                // Progress, duration and buffer updates are not used here.
                { },
                { },
                { },
                { isDone ->
                    onVideoCompleteListener(isDone)
                },
                // Playback errors are ignored.
                { }
            ).play()
        } else {
            // The image href is chosen by getImageHref from the Wi-Fi and tablet flags.
            val image = item.blocksItem.image.getImageHref(
                isOnWifi,
                isTablet
            )
            // The image is passed an empty content description and is cropped to fill the bounds
            // the caller's modifier gives it.
            HbxGlideImage(image, "", Modifier.then(modifier), contentScale = ContentScale.Crop)
        }
    }

}
