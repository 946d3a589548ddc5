/*
 * Lays out a feature banner block in one of three shapes: a vertical stack for wrapped blocks on
 * phones, FeatureBannerTabletSingle for a wrapped full-width single item on tablets, and a
 * horizontal LazyRow carousel otherwise. The carousel shares remembered state across its helpers:
 * the list state, the derived half-visible indices and first index, isVideoComplete, endReached
 * and the last drag direction. A nested-scroll connection records drags. When a drag settles on a
 * tablet full-width block, scrollDirectionTick snaps the row to a two-item page boundary. Ticks
 * from RowIndicator go through onScrollTick to scrollToNextBanner, which advances the row and
 * wraps to the start. updateVisibility, called from each page, sets isVideoComplete.
 */
@file:JvmName("FeatureBannerListKt")

package com.quarelix.android.hbx.featureBanner.view

import android.content.res.Configuration
import android.view.View
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockDisplay
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.quarelix.android.hbx.featureBanner.model.FeatureListViewModel
import com.quarelix.android.hbx.utils.connectivityState
import com.tallatia.hbstore.compose.helper.isVisibleIn
import com.tallatia.hbstore.compose.theme.MainTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.absoluteValue

/**
 * Controls the banner carousel: gestures, snapping, visibility state, and delegates item rendering.
 */
@Composable
fun FeatureBannerList(
    isTablet: Boolean,
    blocks: FeatureBlockDisplay,
    onItemCLickedListener: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
) {
    // The State itself is passed down, not its value, so each page reads it and recomposes on its
    // own.
    val isConnected = connectivityState()

    // remember has no key, so items and model keep the first blocks' list for as long as this call
    // stays in composition.
    val items = remember { blocks.items }
    // Every rendering path indexes model.items.value by positions taken from items. Both lists
    // come from the same blocks.items, so their sizes match when the model is created.
    val model = remember {
        FeatureListViewModel().apply {
            updateItems(blocks.items)
            generateDurations(items)
        }
    }
    // Set to true by updateVisibility, set back to false at the start of scrollDirectionTick and
    // scrollToNextBanner, and passed to RowIndicator.
    val isVideoComplete = remember { mutableStateOf(false) }
    // Handed to each page as countState and to RowIndicator; this file never writes it.
    val currentItemIndex = remember { mutableStateOf(0) }
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    val isPortrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)

    // wrapped blocks on phones: every item stacked vertically
    if (blocks.isWrap && !isTablet) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            items.forEachIndexed { index, _ ->
                val view = LocalView.current
                val visibleBounds = remember { mutableStateOf(false) }
                // Each item tracks its own visibility, updated on every layout pass. In this
                // layout that flag alone decides hasDuration; there is no scrolling check.
                val imageModifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coords ->
                        updateVisibleBounds(
                            visibleBounds,
                            view,
                            coords,
                        )
                    }
                // onVisible is a no-op here, so updateVisibility never runs for stacked items.
                FeatureBannerView(
                    modifier = imageModifier,
                    item = model.items.value[index],
                    isFullWidth = blocks.isFullWidth,
                    isConnected = isConnected.value,
                    isTablet = isTablet,
                    hasDuration = visibleBounds.value,
                    isSingleFullWidth = true,
                    onItemClicked = { onCarouselItemClicked(onItemCLickedListener, blocks, index, it) },
                    onVisible = {},
                    itemWidth = null,
                    itemHeight = null,
                    onTypedItemClicked = { type, subIndex ->
                        onTypedItemClicked(onItemCLickedListener, blocks, index, type, subIndex)
                    },
                )
                // A spacer goes only between items: three items get two spacers, and a single item
                // gets none.
                if (index != items.size - 1) {
                    Spacer(Modifier.height(MainTheme.dimens.verticalSpacing))
                }
            }
        }
    } else {
        // This branch runs only when the first branch did not. So isWrap here already implies a
        // tablet, and the explicit isTablet check repeats that.
        if (blocks.isWrap && blocks.isFullWidth && blocks.items.size == 1 && isTablet) { // full width + 1 Item
            // The whole tile reports as a carousel click at position 0 with no sub-index.
            FeatureBannerTabletSingle(blocks.items.first(), onItemClicked = {
                onCarouselClicked(onItemCLickedListener, blocks)
            })
        } else {
            val lazyListState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()
            // derivedStateOf makes readers recompose only when the boolean flips, not on every
            // scroll frame.
            val isScrolling = remember { derivedStateOf { isScrollInProgress(lazyListState) } }
            // set once the user has dragged the carousel
            val hasUserScrolled = remember { mutableStateOf(false) }
            // direction of the last horizontal drag, starts slightly positive
            val scrollDirection = remember { mutableStateOf(0.1f) }
            // Recomputed from the list's layout info. Items more than half clipped at either end
            // are left out, and the list can be empty.
            val fullyVisibleIndices = remember { derivedStateOf { getFullyVisibleIndices(lazyListState) } }
            // Becomes true when a rightward snap ends with the last index visible. It is cleared
            // by a leftward snap that shows index 0, or when scrollToNextBanner wraps to the
            // start. It only changes snapping when the item count is odd.
            val endReached = remember { mutableStateOf(false) }

            // Checked during composition, so it re-runs whenever isScrolling or hasUserScrolled
            // changes. Clearing hasUserScrolled means one drag leads to one snap; the next drag
            // sets it again.
            if (isTablet && blocks.isFullWidth && !blocks.isWrap && blocks.products.size == 0 &&
                !isScrolling.value && hasUserScrolled.value
            ) {
                // Snap to a page once the user's scroll has settled
                hasUserScrolled.value = false
                // Keyed on Unit, so the snap launches when this block enters composition.
                LaunchedEffect(Unit) {
                    scrollDirectionTick(
                        isVideoComplete,
                        scrollDirection,
                        endReached,
                        items,
                        fullyVisibleIndices,
                        lazyListState,
                    )
                }
            }

            // Remembered once, so the LazyRow keeps the same connection object across
            // recompositions.
            val velocityNestedScrollConnection = remember {
                object : NestedScrollConnection {
                    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                        Timber.tag("Video").d("consumed : $consumed; available : $available")
                        // Any post-scroll pass marks the carousel as dragged, even a tiny one that
                        // leaves the direction unchanged.
                        hasUserScrolled.value = true
                        // Movements of 5 px or less keep the previous direction. Negating
                        // consumed.x means, for example, consumed.x = -12 stores 12, which takes
                        // the rightward branches of scrollDirectionTick. consumed.x = 3 leaves the
                        // stored value as it was.
                        if (consumed.x.absoluteValue > 5f) {
                            scrollDirection.value = -consumed.x
                        }
                        // The default implementation consumes nothing, so a parent scroller still
                        // gets all of the remaining delta.
                        return super.onPostScroll(consumed, available, source)
                    }
                }
            }

            val density = LocalDensity.current
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                // Falls back to 0 when no item is at least half visible.
                val firstVisibleIndex = remember { derivedStateOf { getFirstVisibleIndex(fullyVisibleIndices) } }
                val bannerWidth = calculateBannerWidth(blocks.isFullWidth, isTablet, isPortrait, screenWidthDp)
                // Phones snap while flinging. Tablets fling freely and get page alignment only
                // through scrollDirectionTick, under the condition above.
                val flingBehavior: FlingBehavior = if (!isTablet) {
                    rememberSnapFlingBehavior(
                        lazyListState = lazyListState,
                    )
                } else {
                    ScrollableDefaults.flingBehavior()
                }
                // Full-width phone pages get no gap or edge padding, so each page lines up with
                // the viewport. Every other case uses the theme spacing both as edge padding and
                // as the gap between items.
                val itemSpacing = if (blocks.isFullWidth && !isTablet) 0.dp else MainTheme.dimens.spacing
                val contentPadding = PaddingValues(horizontal = itemSpacing)
                LazyRow(
                    modifier = Modifier.nestedScroll(velocityNestedScrollConnection),
                    state = lazyListState,
                    contentPadding = contentPadding,
                    horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                    // On phones the LazyRow snaps to items as they're being flung
                    flingBehavior = flingBehavior,
                ) {
                    buildItems(
                        items = items,
                        display = blocks,
                        isTablet = isTablet,
                        bannerWidth = bannerWidth,
                        model = model,
                        currentItemIndex = currentItemIndex,
                        visibleIndices = fullyVisibleIndices,
                        isScrolling = isScrolling,
                        onItemClicked = onItemCLickedListener,
                        isConnected = isConnected,
                        firstVisibleIndex = firstVisibleIndex,
                        isVideoComplete = isVideoComplete,
                    )
                }
                val needIndicator = blocks.shouldShowIndicator(isTablet, blocks.hasItemProducts())
                if (needIndicator) {
                    val indicatorModifier = Modifier
                        .padding(
                            start = MainTheme.dimens.spacing,
                            top = MainTheme.dimens.topSpacing,
                            end = MainTheme.dimens.spacing,
                        )
                    // Each tick from the indicator starts an automatic advance through
                    // onScrollTick.
                    RowIndicator(
                        indicatorModifier,
                        model.items.value,
                        firstVisibleIndex.value,
                        isTablet,
                        blocks.hasItemProducts(),
                        isVideoComplete.value,
                        lazyListState,
                        currentItemIndex,
                    ) { tick ->
                        onScrollTick(
                            coroutineScope = coroutineScope,
                            isVideoComplete = isVideoComplete,
                            isTablet = isTablet,
                            fullyVisibleIndices = fullyVisibleIndices,
                            items = items,
                            lazyListState = lazyListState,
                            endReached = endReached,
                            tick = tick,
                        )
                    }
                }
            }
        }
    }
}

private fun onCarouselClicked(
    onItemClicked: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    display: FeatureBlockDisplay,
) {
    // Reports the carousel as a whole: position 0 and no sub-index.
    onItemClicked(FeatureType.BANNER_CAROUSEL, display, 0, null)
}

/**
 * A page holds 3 items on tablets and 2 on phones. With products and 2 items the result is true.
 * With products and 1 item, 1 < 2 gives false on either device. With no products, 3 items on a
 * tablet show the indicator only if the block is full width and not wrapped.
 */
fun FeatureBlockDisplay.shouldShowIndicator(
    isTablet: Boolean,
    hasProduct: Boolean,
): Boolean {
    val originalItemCount = items.size // 실제 이미지 개수
    val numberOfItemPerPage = if (isTablet) 3 else 2

    if (hasProduct && originalItemCount > 1) {
        return true
    } else if (originalItemCount < numberOfItemPerPage) {
        return false
    } else {
        return isFullWidth && !isWrap
    }
}

/**
 * Keeps each visible item that is at least half inside the viewport, checking only the last and
 * first entries.
 */
private fun getFullyVisibleIndices(
    lazyListState: LazyListState,
): List<Int> {
    val layoutInfo = lazyListState.layoutInfo
    val visibleItems = layoutInfo.visibleItemsInfo

    if (visibleItems.isEmpty()) {
        Timber.d("visibleItemsInfo is Empty")
        return emptyList()
    }

    // Only keep visible items information of the items that are fully visible
    val fullyVisibleItems = visibleItems.toMutableList()
    val lastItem = fullyVisibleItems.last()
    // The limit is the end offset plus the start offset. For example, with an end of 1000 and a
    // start of 0, the limit is 1000.
    val viewportHeight = layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset

    // Drop the last item if more than half of it lies beyond the viewport
    if (lastItem.offset + lastItem.size / 2 > viewportHeight) {
        // With the limit at 1000, an item at offset 800 with size 400 gives 800 + 200 = 1000 and
        // is kept. At offset 801 it is dropped.
        fullyVisibleItems.removeAt(fullyVisibleItems.size - 1)
    }

    // Drop the first item if more than half of it is scrolled out
    val firstItem = fullyVisibleItems.firstOrNull()
    // An item at offset -150 with size 400 is kept (150 is not over 200); at offset -250 it is
    // dropped. firstOrNull covers the case where dropping the last item emptied the list.
    if (firstItem != null && firstItem.offset.absoluteValue > firstItem.size / 2) {
        fullyVisibleItems.removeAt(0)
    }

    return fullyVisibleItems.map { it.index }
}

private fun getFirstVisibleIndex(firstVisibleIndex: State<List<Int>>): Int {
    return if (firstVisibleIndex.value.isEmpty()) 0 else firstVisibleIndex.value.first()
}

/**
 * Only ever sets isVideoComplete to true; the scroll helpers are the ones that reset it. Phones
 * set it on every visibility callback.
 */
internal fun updateVisibility(
    isTablet: Boolean,
    firstVisibleIndex: State<Int>,
    index: Int,
    model: FeatureListViewModel,
    isVideoComplete: MutableState<Boolean>,
    visible: Boolean,
) {
    // On tablets only the item of the visible pair with the longer duration completes the video
    if (isTablet) {
        // The left item of the pair compares itself with its right neighbour. The last item has no
        // neighbour, so it compares against 0. On a tie the right item completes the video.
        if (firstVisibleIndex.value == index) {
            // With durations [5, 8, 3] and first index 0: index 0 checks 5 > 8, which fails. Index
            // 1 then checks 8 >= 5 and sets the flag. If index 2 is the first visible item, it
            // compares 3 with 0 and sets the flag.
            val currentIndexDuration = model.items.value[index].duration
            val nextIndexDuration =
                if (index == (model.items.value.size - 1)) 0f else model.items.value[index + 1].duration
            val bothDurations = (currentIndexDuration ?: 0f) > (nextIndexDuration ?: 0f)

            if (bothDurations) {
                isVideoComplete.value = true
            }
        } else if (firstVisibleIndex.value + 1 == index) {
            val previousIndexDuration = model.items.value[index - 1].duration
            val currentIndexDuration = model.items.value[index].duration
            val bothDurations = (currentIndexDuration ?: 0f) >= (previousIndexDuration ?: 0f)

            if (bothDurations) {
                isVideoComplete.value = true
            }
        }
    } else {
        isVideoComplete.value = true
    }
}

private fun isScrollInProgress(lazyListState: LazyListState): Boolean {
    return lazyListState.isScrollInProgress
}

internal fun onTypedItemClicked(
    onItemClicked: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    display: FeatureBlockDisplay,
    index: Int,
    type: String,
    subIndex: Int,
) {
    // A key that FeatureType cannot resolve produces no callback at all.
    FeatureType.fromKey(type)?.let {
        onItemClicked(it, display, index, subIndex)
    }
}

internal fun onCarouselItemClicked(
    onItemClicked: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    display: FeatureBlockDisplay,
    _index: Int,
    _item: FeatureBlockItemDisplay,
) {
    // The item argument is ignored. Only the position is reported, with no sub-index.
    onItemClicked(FeatureType.BANNER_CAROUSEL, display, _index, null)
}

private fun updateVisibleBounds(
    visibleBounds: MutableState<Boolean>,
    view: View,
    coords: LayoutCoordinates,
) {
    // Runs on every global positioning pass, so the flag follows the item as the page scrolls.
    visibleBounds.value = coords.isVisibleIn(view)
}

/**
 * Adds one lazy item per entry, with no key, so items are identified by position. A new
 * FeatureBannerItemContent wraps the shared state each time an item composes.
 */
private fun LazyListScope.buildItems(
    items: List<FeatureBlockItemDisplay>,
    display: FeatureBlockDisplay,
    isTablet: Boolean,
    bannerWidth: Dp,
    model: FeatureListViewModel,
    currentItemIndex: MutableState<Int>,
    visibleIndices: State<List<Int>>,
    isScrolling: State<Boolean>,
    onItemClicked: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    isConnected: State<Boolean>,
    firstVisibleIndex: State<Int>,
    isVideoComplete: MutableState<Boolean>,
) {
    // 실제 이미지 개수
    val originalItemCount = items.size

    items(
        count = originalItemCount,
    ) { index ->
        FeatureBannerItemContent(
            display = display,
            isTablet = isTablet,
            itemWidth = bannerWidth,
            model = model,
            countState = currentItemIndex,
            visibleIndices = visibleIndices,
            isScrolling = isScrolling,
            onItemClicked = onItemClicked,
            isConnected = isConnected,
            firstVisibleIndex = firstVisibleIndex,
            isVideoComplete = isVideoComplete,
        ).renderItem(this, index)
    }
}

/**
 * Snaps the row so that a page starts at an even index. After the end has been reached with an odd
 * item count, pages start at odd indices instead, so the final pair stays whole.
 */
private suspend fun scrollDirectionTick(
    isVideoComplete: MutableState<Boolean>,
    scrollDirection: MutableState<Float>,
    endReached: MutableState<Boolean>,
    items: List<FeatureBlockItemDisplay>,
    fullyVisibleIndices: State<List<Int>>,
    lazyListState: LazyListState,
) {
    isVideoComplete.value = false

    if (fullyVisibleIndices.value.isEmpty()) {
        // No item is fully visible: a rightward settle goes back to the start.
        if (scrollDirection.value >= 0) {
            Timber.d("scroll right endReached no  to start case")
            lazyListState.animateScrollToItem(0)
        }
    } else if (scrollDirection.value >= 0) {
        val visibleIndex = fullyVisibleIndices.value.first()
        // right directional scroll
        if (endReached.value && items.size % 2 != 0) {
            if (visibleIndex % 2 == 0) {
                Timber.d("scroll right endReached yes - 1 case")
                lazyListState.animateScrollToItem(if (visibleIndex == 0) 0 else visibleIndex - 1)
            } else if (visibleIndex % 2 == 1) {
                Timber.d("scroll right endReached yes - 0 case")
                lazyListState.animateScrollToItem(visibleIndex)
            }
        } else {
            // Without that odd-count case, 3 moves forward to 4 and 2 stays at 2.
            if (visibleIndex % 2 == 0) {
                Timber.d("scroll right endReached no + 0 case")
                lazyListState.animateScrollToItem(visibleIndex)
            } else if (visibleIndex % 2 == 1) {
                Timber.d("scroll right endReached no  + 1 case")
                lazyListState.animateScrollToItem(visibleIndex + 1)
            } else {
                Timber.d("OUT OF MY IMAGNATION CASE")
            }
        }
        // animateScrollToItem suspends until the animation ends, so this check reads the snapped
        // position.
        if (fullyVisibleIndices.value.contains(items.size - 1)) {
            endReached.value = true
        }
    } else if (scrollDirection.value < 0) {
        val visibleIndex = fullyVisibleIndices.value.first()
        // left directional scroll
        if (endReached.value && items.size % 2 != 0) {
            if (visibleIndex % 2 == 0) {
                Timber.d("scroll left endReached yes - 1 case")
                lazyListState.animateScrollToItem(if (visibleIndex == 0) 0 else visibleIndex - 1)
            } else if (visibleIndex % 2 == 1) {
                Timber.d("scroll left endReached yes - 0 case")
                lazyListState.animateScrollToItem(visibleIndex)
            }
        } else {
            // Moving left, an odd index drops to the even one before it; for example, 3 goes to 2.
            if (visibleIndex % 2 == 0) {
                Timber.d("scroll left endReached no - 0 case")
                lazyListState.animateScrollToItem(visibleIndex)
            } else if (visibleIndex % 2 == 1) {
                Timber.d("scroll left endReached no - 1 case")
                lazyListState.animateScrollToItem(visibleIndex - 1)
            }
        }

        if (fullyVisibleIndices.value.contains(0)) {
            endReached.value = false
        }
    }
    Timber.tag("Banner").d("scrollDirection = $scrollDirection fullyVisibleIndices = ${fullyVisibleIndices.value.toString()} endReached = ${endReached.value}")
    // Resetting to 0 makes the next settle count as rightward (0 >= 0) unless a drag of more than
    // 5 px sets a new direction.
    scrollDirection.value = 0f
}

/**
 * Jumps without animation. It wraps to index 0 whenever the last item is at least half visible.
 * last() throws when the half-visible list is empty; the catch prints that failure, or any scroll
 * failure, and the tick is skipped.
 */
private suspend fun scrollToNextBanner(
    isVideoComplete: MutableState<Boolean>,
    isTablet: Boolean,
    fullyVisibleIndices: State<List<Int>>,
    items: List<FeatureBlockItemDisplay>,
    lazyListState: LazyListState,
    endReached: MutableState<Boolean>,
) {
    isVideoComplete.value = false
    try {
        if (isTablet) {
            if (fullyVisibleIndices.value.last() == items.size - 1) {
                lazyListState.scrollToItem(0)
                endReached.value = false
            } else {
                if (items.size % 2 == 0) {
                    // even count: advance two items
                    lazyListState.scrollToItem(lazyListState.firstVisibleItemIndex + 2)
                } else {
                    // odd count: advance one item when the first visible one is third from the end
                    val mod = lazyListState.firstVisibleItemIndex % items.size
                    // For example, with 5 items and the first visible index at 2, 2 == 5 - 3, so
                    // the row moves to 3 and the last page shows (3, 4). From index 0 it moves to
                    // 2.
                    if (mod == items.size - 3) {
                        lazyListState.scrollToItem(lazyListState.firstVisibleItemIndex + 1)
                    } else {
                        lazyListState.scrollToItem(lazyListState.firstVisibleItemIndex + 2)
                    }
                }
            }
        } else {
            if (fullyVisibleIndices.value.last() == items.size - 1) {
                lazyListState.scrollToItem(0)
                endReached.value = false
            } else {
                // Phones advance one page, which is one item, per tick.
                lazyListState.scrollToItem(lazyListState.firstVisibleItemIndex + 1)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun onScrollTick(
    coroutineScope: CoroutineScope,
    isVideoComplete: MutableState<Boolean>,
    isTablet: Boolean,
    fullyVisibleIndices: State<List<Int>>,
    items: List<FeatureBlockItemDisplay>,
    lazyListState: LazyListState,
    endReached: MutableState<Boolean>,
    tick: Long,
) {
    // The scope comes from rememberCoroutineScope, so pending advances are cancelled when
    // FeatureBannerList leaves composition. The tick value is not used.
    coroutineScope.launch {
        scrollToNextBanner(isVideoComplete, isTablet, fullyVisibleIndices, items, lazyListState, endReached)
    }
}
