/*
 * Shows a horizontally snapping row of banners with an indicator row beneath, and advances through
 * the banners on its own. The saved current index drives everything: each change resets the
 * progress fraction, the playback position and the gesture flag, and restarts the progress effect.
 * For banners without a working video, an Animatable fills from 0 to 1 over that item's duration
 * and then scrolls to the next item, wrapping around at the end. For banners with a working video,
 * the bar stops and advancing waits for the video's completion callback. After a drag settles, the
 * index is set to the first visible item whose start is not scrolled past the row's left edge.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import com.tallatia.hbstore.compose.helper.disallowParentIntercept
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.homePage.model.BannerItemSize
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun FeatureProgressiveBannerList(
    isTablet: Boolean,
    items: List<FeatureBlockItemDisplay>,
    size: BannerItemSize,
    onItemCLickedListener: (FeatureType, position: Int, childPosition: Int) -> Unit
) {
    // Returning here also keeps the modulo in autoScrollToNextItem from dividing by zero, which
    // would throw.
    if (items.isEmpty()) return

    val view = LocalView.current
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()

    // Saveable, so the index survives recreation; the list state starts at it, and the effect
    // below scrolls back to it.
    var currentItemIndex by rememberSaveable { mutableIntStateOf(0) }
    var hasRestoredPosition by remember { mutableStateOf(false) }
    // Milliseconds. It is also the marker in durationList meaning no video duration has been
    // reported for that item yet.
    val autoPlayDuration = 4000f // 4 seconds per banner
    // Last position reported by the current item's video; the indicator reads it through a
    // provider lambda.
    var videoPlaybackPosition by remember { mutableStateOf(0L) }
    // Only drags set this, so the settle sync below runs after user scrolls and not after
    // programmatic auto scrolls.
    var isUserGesture by remember { mutableStateOf(false) }
    // One flag per item, set once that item's video reports a playback error; hasValidVideo treats
    // a failed video as no longer blocking the timed progress. Sized from items on first
    // composition only, so index checks guard later size changes.
    val videoFailed = remember { mutableStateListOf<Boolean>().apply { addAll(List(items.size) { false }) } }
    // Fraction of the current item's duration that has elapsed, from 0 to 1.
    val progress = remember { Animatable(0f) }
    // One duration per item, filled with the default. onVideoDurationFound replaces an entry only
    // while it still holds the default, so each item takes the first duration it reports.
    val durationList = remember { mutableStateListOf<Float>().apply { addAll(List(items.size) { autoPlayDuration }) } }
    val lazyListState = rememberLazyListState(initialFirstVisibleItemIndex = currentItemIndex)
    val isDragged by lazyListState.interactionSource.collectIsDraggedAsState()

    // Snap items to the start when flinging
    val behavior = rememberSnapFlingBehavior(
        lazyListState = lazyListState,
        snapPosition = SnapPosition.Start
    )

    val coroutineScope = rememberCoroutineScope()

    // ensure we only initialize the position once when data becomes available
    LaunchedEffect(items) {
        if (!hasRestoredPosition && items.isNotEmpty()) {
            // Waits 100 ms before scrolling. The bounds check covers a restored index that falls
            // outside a shorter list.
            delay(100)
            if (currentItemIndex < items.size) {
                lazyListState.animateScrollToItem(currentItemIndex)
            }
            hasRestoredPosition = true
        }
    }

    // auto scroll to next item logic
    val autoScrollToNextItem: suspend (page: Int) -> Unit = { page ->
        val nextIndex = (page + 1) % items.size // wrap around
        currentItemIndex = nextIndex
        videoPlaybackPosition = 0L  // reset video position when changing banners
        lazyListState.animateScrollToItem(nextIndex)
    }

    LaunchedEffect(isDragged) {
        // Only true is written here; the flag is cleared when the index changes.
        if (isDragged) isUserGesture = true
    }

    // whether the row is currently scrolling
    val isScrollInProgressState: State<Boolean> = remember {
        // derivedStateOf makes readers react only when the scrolling flag flips, not on every
        // scroll frame.
        derivedStateOf { lazyListState.isScrollInProgress }
    }
    val isScrollInProgress by isScrollInProgressState

    // Sync the current index after a user scroll settles
    LaunchedEffect(isScrollInProgress) {
        // Example: with visible offsets -40 for item 2 and 300 for item 3, item 3 is chosen. If no
        // item has a non-negative offset, the first visible index is used.
        if (!isScrollInProgress && isUserGesture) {
            // Always find the item that occupies the viewport focus.
            val firstVisibleIndex = lazyListState.layoutInfo.visibleItemsInfo
                .firstOrNull { it.offset >= 0 }?.index ?: lazyListState.firstVisibleItemIndex
            if (currentItemIndex != firstVisibleIndex) {
                videoPlaybackPosition = 0L
                currentItemIndex = firstVisibleIndex
            }
        }
    }

    // Also runs on first composition, and again whenever a scroll or video completion moves to
    // another item.
    LaunchedEffect(currentItemIndex) {
        isUserGesture = false
        progress.snapTo(0f)
        videoPlaybackPosition = 0L  // reset video position when item changes
    }

    // check if current item has video
    val currentBannerItem = items.getOrNull(currentItemIndex)
    // True only while the current banner has a video URL that has not reported an error; the
    // bar then waits on the video instead of the timer.
    val hasValidVideo = currentBannerItem?.video?.videoUrl?.isNotEmpty() == true && videoFailed.getOrNull(currentItemIndex) != true

    // ProgressBar animation
    LaunchedEffect(currentItemIndex, isScrollInProgress, hasValidVideo) {
        // stop keeps progress.value where it is, so when scrolling ends the animation below
        // resumes from that point.
        if (isScrollInProgress || hasValidVideo) {
            progress.stop()
        } else {
            // The remaining time is scaled by what is left. For example, 4000 ms at progress 0.25
            // gives 3000 ms, so the bar keeps the same speed after a pause.
            val animationSpec = tween<Float>(
                durationMillis = ((durationList.getOrNull(currentItemIndex) ?: autoPlayDuration) * (1f - progress.value)).toInt(),
                easing = LinearEasing
            )
            val result = progress.animateTo(1f, animationSpec)
            // Only a run that actually reaches 1f advances to the next banner.
            if (result.endReason == AnimationEndReason.Finished) {
                // The outer scope is used because autoScrollToNextItem changes currentItemIndex,
                // which restarts this effect. Work launched inside the effect would be cancelled
                // before the scroll finished.
                coroutineScope.launch {
                    progress.snapTo(0f)
                    autoScrollToNextItem(currentItemIndex)
                }
            }
        }
    }

    // Layout
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
        LazyRow(
            modifier = Modifier.disallowParentIntercept(view),
            state = lazyListState,
            contentPadding = PaddingValues(horizontal = MainTheme.dimensions.Spacing16),
            horizontalArrangement = Arrangement.spacedBy(if (isTablet) MainTheme.dimensions.Spacing16 else MainTheme.dimensions.Spacing16),
            flingBehavior = behavior,
        ) {
            // Items are keyed by code. LazyRow requires keys to be unique, so duplicate codes
            // would fail.
            items(
                count = items.size,
                key = { items[it].code },
            ) { index ->
                val data = items[index]
                // Only the item at currentItemIndex is marked current. Its playback positions are
                // kept, while positions from other items are ignored. Completion advances from
                // that item's own index, and an error marks its video failed, which puts it back
                // on the timer.
                FeatureProgressiveBannerView(
                    item = data,
                    modifier = Modifier
                        .width(size.width)
                        .height(size.height),
                    isCurrent = index == currentItemIndex,
                    isScrollInProgress = isScrollInProgress,
                    onLinkClicked = { type, clickedIndex ->
                        FeatureType.findByKey(type)?.let { featureType ->
                            onItemCLickedListener(featureType, index, clickedIndex)
                        }
                    },
                    onVideoDurationFound = { duration ->
                        if (index < durationList.size && durationList[index] == autoPlayDuration) { durationList[index] = duration }
                    },
                    onVideoPlayPosition = { position ->
                        if (index == currentItemIndex) videoPlaybackPosition = position
                    },
                    onVideoComplete = {
                        // When video ends, move to next banner
                        coroutineScope.launch { autoScrollToNextItem(index) }
                    },
                    onVideoError = {
                        if (index < videoFailed.size) videoFailed[index] = true
                    }
                )
            }
        }
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
        // Values are passed as provider lambdas, so the indicator reads per-frame progress and
        // playback position itself instead of this composable recomposing on every frame.
        FeatureProgressiveBannerIndicatorRow(
            constrainWidth = isTablet,
            itemCount = items.size,
            activeIndex = currentItemIndex,
            isVideo = hasValidVideo,
            videoPlaybackPositionProvider = { videoPlaybackPosition },
            durationListProvider = { durationList },
            progressProvider = { progress.value },
            fallbackDuration = autoPlayDuration
        )
    }

}
