/*
 * Renders one block of feature banners in one of three layouts: a vertical column of wrapped
 * banners on phones, a single tablet banner, or a horizontal LazyRow carousel. Item data comes
 * from a FeatureListViewModel built once from the block's items. Three pieces of state are shared
 * between the carousel items and the RowIndicator: the fully visible indices derived from the list
 * state, a timeState, and an isVideoComplete flag. A banner's video end sets isVideoComplete, and
 * the indicator's callback then scrolls the carousel to the next item or pair and clears the flag.
 * On tablets, a settle effect also snaps the row so that visible banners line up as pairs.
 */
package com.tallatia.hbstore.pages.homePage.view

import android.content.res.Configuration
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.helper.disallowParentIntercept
import com.tallatia.hbstore.compose.helper.isFullyVisible
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureListViewModel
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.utils.rememberWifiConnectivityState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.abs

@Composable
fun FeatureBannerList(
    isTablet: Boolean,
    blocks: FeatureBlockDisplay,
    onItemCLickedListener: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
) {
    val isWifiConnected = rememberWifiConnectivityState()
    // Captured on the first composition only, because remember has no key. A later call with a
    // block holding different items keeps this list, while direct reads of blocks see the new one.
    val blockItems = remember {
        blocks.items
    }
    // Built once with the first items. Both layouts index model.items.value by the positions in
    // blockItems, so the two lists must stay the same length.
    val model = remember {
        FeatureListViewModel().apply {
            updateItems(blocks.items)
            generateDuration(blockItems)
        }
    }
    // Set by video end callbacks and read by RowIndicator. It is cleared before every programmatic
    // scroll or realignment so the next banner starts with a fresh flag.
    val isVideoComplete = remember {
        mutableStateOf(false)
    }
    // The same MutableState is passed to every carousel banner and to RowIndicator, so they read
    // and write one shared value.
    val timeState = remember {
        mutableStateOf(0)
    }
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    // Phones with a wrapped block stack every banner in a Column. No carousel state is created,
    // and the early return skips the rest.
    if (blocks.wrap && !isTablet) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment= Alignment.Start
        ){
            // The remember inside the loop is keyed by call position. This stays correct because
            // blockItems never changes after the first composition.
            blockItems.forEachIndexed {index, _ ->
                val view = LocalView.current
                var isItemVisible by remember { mutableStateOf(false) }
                val modifier = Modifier
                    .fillMaxWidth(1f)
                    .onGloballyPositioned {
                        // Each wrapped banner tracks its own visibility, so on this path playback
                        // is driven by position on screen and not by the carousel state.
                        isItemVisible = it.isFullyVisible(view)
                    }
                val blockItem = model.items.value[index]
                FeatureBannerView(
                    modifier,
                    blockItem,
                    blocks.isFullWidth,
                    unwrapBoolean(isWifiConnected),
                    isTablet,
                    shouldPlay = isItemVisible,
                    isContentFullWidth = true,
                    onClickListener = { notifyBannerItemClicked(onItemCLickedListener, blocks, index, it) },
                    onVideoCompleteListener = { isDone ->
                        onWrappedVideoComplete(isDone)
                    },
                    ctaHeight = null,
                    fixedContentHeight = null,
                    onLinkClicked = { type, linkIndex -> onItemTypeClicked(onItemCLickedListener, blocks, index, type, linkIndex) }
                )

                // item spacing
                if (index != blockItems.size - 1) {
                    // A spacer goes only between items, so three banners get two spacers.
                    Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
                }
            }
        }
        return
    }
    // Tablet: a single full-width wrapped banner
    if (blocks.wrap && blocks.isFullWidth && blocks.items.size == 1 && isTablet) {
        FeatureBannerTabletSingle(blocks.items.first()) {
            notifySingleBannerClicked(onItemCLickedListener, blocks)
        }
        return
    }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    val screenWidth: Int = configuration.screenWidthDp

    // Wrapping the read in derivedStateOf lets banners recompose only when scrolling starts or
    // stops, not on every scroll frame.
    val isScrolling = remember { derivedStateOf { isListScrollInProgress(listState) } }
    var scrolledAfterSnap by remember { mutableStateOf(false) }
    // Starts at 0.1f so that a first settle with no recorded direction takes the forward branch.
    // Resetting to 0f after each realignment keeps that default, because 0f also passes the >= 0
    // test.
    val scrollDirection = remember { mutableStateOf(0.1f) }
    // Recomputed whenever the row's layout info changes. Every playback and alignment decision
    // here reads this list.
    val fullyVisibleIndices = remember { derivedStateOf { getFullyVisibleIndices(listState) } }
    // Marks that the last item has been fully visible. On a tablet with an odd item count, this
    // flips pair alignment from even starts to odd starts.
    val endReached = remember { mutableStateOf(false) }

    // Realignment applies only to tablet full-width carousels without products, where banners are
    // shown two at a time.
    if (isTablet && blocks.isFullWidth && !blocks.wrap && blocks.products.isEmpty()) {
        // Clearing the flag in the same composition means the effect is entered once per settled
        // scroll and not on every recomposition.
        if (!isScrolling.value && scrolledAfterSnap) {
            scrolledAfterSnap = false
            // Realign the banner pairs once a user scroll has settled
            LaunchedEffect(key1 = Unit) {
                isVideoComplete.value = false
                when {
                    scrollDirection.value >= 0f -> {
                        // With an odd count at the end, pairs start on odd indices. With 5 items
                        // the last pair is 3 and 4, so an even first index is moved back by one.
                        if (endReached.value && blockItems.size % 2 != 0 && fullyVisibleIndices.value.isNotEmpty()) {
                            when {
                                // An empty visible list skips this block and is handled by the
                                // branch below that scrolls back to the start.
                                fullyVisibleIndices.value.first() % 2 == 0 -> {
                                    Timber.d("scroll right endReached yes - 1 case")
                                    // With 5 items at the end and index 2 first visible, this
                                    // scrolls to 1, giving pairs 1-2 and 3-4. Index 0 stays at 0.
                                    listState.scrollToItem(if (fullyVisibleIndices.value.first() != 0) fullyVisibleIndices.value.first() - 1 else 0, 0)
                                }
                                fullyVisibleIndices.value.first() % 2 == 1 -> {
                                    Timber.d("scroll right endReached yes - 0 case")
                                    listState.scrollToItem(fullyVisibleIndices.value.first(), 0)
                                }
                            }
                        } else {
                            when {
                                fullyVisibleIndices.value.isEmpty() -> {
                                    Timber.d("scroll right endReached no  to start case")
                                    listState.scrollToItem(0, 0)
                                }
                                // When not at the end, pairs start on even indices. Forward
                                // scrolling rounds an odd first index up: 3 becomes 4, and 2 stays
                                // 2.
                                fullyVisibleIndices.value.first() % 2 == 0 -> {
                                    Timber.d("scroll right endReached no + 0 case")
                                    listState.scrollToItem(fullyVisibleIndices.value.first(), 0)
                                }
                                fullyVisibleIndices.value.first() % 2 == 1 -> {
                                    Timber.d("scroll right endReached no  + 1 case")
                                    listState.scrollToItem(fullyVisibleIndices.value.first() + 1, 0)
                                }
                                else -> {
                                    Timber.d("OUT OF MY IMAGNATION CASE")
                                }
                            }
                        }
                        // Reaching the last item switches later settles to odd-start alignment,
                        // which holds until index 0 is seen again.
                        if (fullyVisibleIndices.value.contains(blockItems.size - 1)) {
                            endReached.value = true
                        }
                    }
                    // An empty visible list falls through this when with no scroll, although the
                    // direction is still reset below.
                    scrollDirection.value < 0f && fullyVisibleIndices.value.isNotEmpty() -> {
                        // Backward scrolling rounds the other way: an odd first index 3 moves to 2
                        // when not at the end.
                        if (endReached.value && blockItems.size % 2 != 0) {
                            when {
                                fullyVisibleIndices.value.first() % 2 == 0 -> {
                                    Timber.d("scroll left endReached yes - 1 case")
                                    listState.scrollToItem(if (fullyVisibleIndices.value.first() != 0) fullyVisibleIndices.value.first() - 1 else 0, 0)
                                }
                                fullyVisibleIndices.value.first() % 2 == 1 -> {
                                    Timber.d("scroll left endReached yes - 0 case")
                                    listState.scrollToItem(fullyVisibleIndices.value.first(), 0)
                                }
                            }
                        } else {
                            when {
                                fullyVisibleIndices.value.first() % 2 == 0 -> {
                                    Timber.d("scroll left endReached no - 0 case")
                                    listState.scrollToItem(fullyVisibleIndices.value.first(), 0)
                                }
                                fullyVisibleIndices.value.first() % 2 == 1 -> {
                                    Timber.d("scroll left endReached no - 1 case")
                                    listState.scrollToItem(fullyVisibleIndices.value.first() - 1, 0)
                                }
                            }
                        }
                        // Seeing the first item again returns alignment to even starts.
                        if (fullyVisibleIndices.value.contains(0)) {
                            endReached.value = false
                        }
                    }
                }
                Timber.tag("Banner").d("scrollDirection = $scrollDirection fullyVisibleIndices = ${fullyVisibleIndices.value} endReached = ${endReached.value}")
                // The direction is reset so the next settle without a clear movement is treated as
                // forward.
                scrollDirection.value = 0f
            }
        }
    }

    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                Timber.tag("Video").d("consumed : $consumed; available : $available" )
                scrolledAfterSnap = true
                // Movements of 5 px or less keep the previous direction, so a small residual
                // movement at the end of a drag does not flip it. The sign is inverted relative to
                // consumed.x.
                if(abs(consumed.x) > 5)
                    scrollDirection.value = -consumed.x
                return super.onPostScroll(consumed, available, source)
            }
        }
    }
    val density = LocalDensity.current
    val view = LocalView.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment= Alignment.Start
    ){
        // Falls back to 0 when nothing is fully visible. Indicator progress and tablet pair
        // detection both read this value.
        val firstIndex = remember { derivedStateOf { getFirstIndexOrZero(fullyVisibleIndices) } }
        val bannerWidth = bannerWidthDp(blocks.isFullWidth, isTablet, isPortrait, screenWidth)

        // Phones use snap fling so each swipe settles on one banner. Tablets use plain fling and
        // rely on the pair realignment above.
        LazyRow(
            modifier = Modifier
                .disallowParentIntercept(view = view)
                ,
            state = listState,
            contentPadding = PaddingValues(horizontal = if (blocks.isFullWidth && !isTablet) 0.dp else MainTheme.dimensions.Spacing16),
            reverseLayout = false,
            horizontalArrangement = Arrangement.spacedBy((if (blocks.isFullWidth && !isTablet) 0.dp else MainTheme.dimensions.Spacing16)),
            flingBehavior = if(!isTablet) rememberSnapFlingBehavior(listState) else ScrollableDefaults.flingBehavior(),
            content = {
                buildBannerItems(
                    blockItems,
                    blocks,
                    isTablet,
                    bannerWidth,
                    model,
                    timeState,
                    fullyVisibleIndices,
                    isScrolling,
                    onItemCLickedListener,
                    isWifiConnected,
                    firstIndex,
                    isVideoComplete,
                    this
                )
            }
        )
        // The indicator drives auto-advance. Without it, the carousel does not scroll on its own
        // after a video ends.
        if (blocks.shouldShowIndicator(isTablet, blocks.hasItemProducts())) {
            val horizontalPadding = MainTheme.dimensions.Spacing16
            val modifier = Modifier
                .padding(
                    start = horizontalPadding,
                    top = MainTheme.dimensions.Spacing12,
                    end = horizontalPadding
                )
            // Each callback from the indicator launches one scroll to the next banner or pair and
            // clears isVideoComplete first.
            RowIndicator(
                modifier = modifier,
                durationItems = model.items.value,
                firstVisibleIndex = firstIndex.value,
                isPaired = isTablet,
                isSingle = blocks.hasItemProducts(),
                isVideoComplete = isVideoComplete.value,
                lazyListState = listState,
                timeState = timeState,
            ) { currentIndex ->
                launchBannerScroll(scope, isVideoComplete, isTablet, fullyVisibleIndices, blockItems, listState, endReached, currentIndex)
            }
        }
    }
}

private fun unwrapBoolean(isWifiConnected: State<Boolean>) = isWifiConnected.value

/**
 * Every banner body click is reported as BANNER_CAROUSEL with the item's position and a null link
 * index.
 */
private fun notifyBannerItemClicked(
    onItemClickedListener: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    display: FeatureBlockDisplay,
    index: Int,
    item: FeatureBlockItemDisplay,
) {
    onItemClickedListener.invoke(FeatureType.BANNER_CAROUSEL, display, index, null)
}

// Wrapped banners do not track video completion
private fun onWrappedVideoComplete(isDone: Boolean) {

}

/**
 * Link types whose key FeatureType.findByKey does not resolve are dropped silently, and no
 * callback fires.
 */
private fun onItemTypeClicked(
    onItemClickedListener: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    display: FeatureBlockDisplay,
    index: Int,
    type: String,
    linkIndex: Int
) {
    val featureType = FeatureType.findByKey(type)
    if (featureType != null) {
        onItemClickedListener.invoke(featureType, display, index, linkIndex)
    }
}

/**
 * The single tablet banner is always reported as index 0.
 */
private fun notifySingleBannerClicked(
    onItemClickedListener: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    display: FeatureBlockDisplay,
) {
    onItemClickedListener.invoke(FeatureType.BANNER_CAROUSEL, display, 0, null)
}

private fun isListScrollInProgress(listState: LazyListState): Boolean {
  return listState.isScrollInProgress
}

/**
 * An item counts as fully visible when more than half of it lies inside the viewport. Only the
 * first and last visible items are tested, because every item between them is already completely
 * on screen.
 */
private fun getFullyVisibleIndices(listState: LazyListState): List<Int> {
    val layoutInfo = listState.layoutInfo
    val visibleItemsInfo = layoutInfo.visibleItemsInfo

    if (visibleItemsInfo.isEmpty()) {
        Timber.d("visibleItemsInfo is Empty")
        return emptyList()
    }

    val fullyVisibleItemsInfo = visibleItemsInfo.toMutableList()

    // With a single visible item, both checks below apply to the same item, so the result can be
    // empty.
    val lastItem = fullyVisibleItemsInfo.last()

    // This is the viewport's far edge in the scroll axis; since the list is a row, it works out to
    // a width.
    val viewportEnd = layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset

    // If the viewport ends at 1000 and the last item has offset 900 and size 400, its midpoint is
    // at 1100, so it is dropped.
    if (lastItem.offset + lastItem.size/2 > viewportEnd) {
        fullyVisibleItemsInfo.removeAt(fullyVisibleItemsInfo.lastIndex)
    }

    val firstItemIfLeft = fullyVisibleItemsInfo.firstOrNull()
    // A first item of size 400 at offset -250 is more than half off screen (250 > 200), so it is
    // dropped. At -150 it stays.
    if (firstItemIfLeft != null && abs(firstItemIfLeft.offset) > firstItemIfLeft.size/2) {
        fullyVisibleItemsInfo.removeAt(0)
    }

    return fullyVisibleItemsInfo.map { it.index }
}

/**
 * A public wrapper over unwrapBoolean. Reading the State here during composition subscribes the
 * caller to Wi-Fi changes.
 */
fun isStateTrue(isWifiConnected: State<Boolean>): Boolean {
    return unwrapBoolean(isWifiConnected)
}

/**
 * Decides whether the carousel shows a RowIndicator. Blocks with products need only two items;
 * otherwise the block needs the minimum count and must be full width and not wrapped.
 */
fun FeatureBlockDisplay.shouldShowIndicator(
    isTablet: Boolean,
    hasProduct: Boolean
): Boolean {
    val itemsSize = items.size
    // Tablets show two items at once, so an indicator is useful only from three items. Two tablet
    // items without products return false.
    val minimumNumber = if (isTablet) 3 else 2

    // This check comes before the minimum count, so a tablet block with products and two items
    // still shows an indicator.
    if (hasProduct && itemsSize > 1) return true

    if (itemsSize < minimumNumber) {
        return false
    }

    return isFullWidth && !wrap
}

private fun getFirstIndexOrZero(fullyVisibleIndices: State<List<Int>>): Int {
    return when {
        fullyVisibleIndices.value.isEmpty() -> 0
        else -> fullyVisibleIndices.value.first()
    }
}

/**
 * Fills the LazyRow with one banner per item. A banner plays only while it is fully visible, the
 * row is not scrolling, and its model item has a duration.
 */
private fun buildBannerItems(
    blockItems: List<FeatureBlockItemDisplay>,
    display: FeatureBlockDisplay,
    isTablet: Boolean,
    bannerWidth: Dp,
    model: FeatureListViewModel,
    timeState: MutableState<Int>,
    fullyVisibleIndices: State<List<Int>>,
    isScrolling: State<Boolean>,
    onItemClickedListener: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    isWifiConnected: State<Boolean>,
    firstIndex: State<Int>,
    isVideoComplete: MutableState<Boolean>,
    lazyListScope: LazyListScope,
) {
    lazyListScope.items(blockItems.size) { index ->
        val modifier = when (display.resolveBannerItemWidth(isTablet)) {
            FeatureBlockDisplay.BannerItemWidth.FULL_WIDTH -> Modifier.fillParentMaxWidth(1f)
            FeatureBlockDisplay.BannerItemWidth.FUll_WIDTH_WITH_HORIZONTAL_PADDING -> Modifier
                .fillParentMaxWidth(1f)
                .padding(horizontal = MainTheme.dimensions.Spacing16)
            FeatureBlockDisplay.BannerItemWidth.DYNAMIC_WIDTH -> Modifier.width(bannerWidth)
        }
        FeatureBannerView(
            modifier,
            model.items.value[index],
            display.isFullWidth,
            isStateTrue(isWifiConnected),
            isTablet,
            timeState,
            shouldPlay = fullyVisibleIndices.value.contains(index) && !isScrolling.value && model.items.value[index].duration != null,
            isContentFullWidth = display.shouldDisplayFullWidth( isTablet),
            onClickListener = { notifyBannerItemClicked(onItemClickedListener, display, index, it) },
            onVideoCompleteListener = { isDone ->
                updateVideoEndState(isTablet, firstIndex, index, model, isVideoComplete, isDone)
            },
            ctaHeight = display.ctaHeight,
            fixedContentHeight = display.contentHeight,
            onLinkClicked = { type, linkIndex -> onItemTypeClicked(onItemClickedListener, display, index, type, linkIndex) }
        )
    }
}

/**
 * Sets isVideoComplete when a video ends. On tablets it sets the flag only when the ending video
 * is the longer one of the visible pair, so the pair advances after both videos have played.
 */
private fun updateVideoEndState(
    isTablet: Boolean,
    firstIndex: State<Int>,
    index: Int,
    model: FeatureListViewModel,
    isVideoComplete: MutableState<Boolean>,
    isDone: Boolean
) {
    if (isTablet) {
        when {
            // The left item completes the pair only when it is strictly longer. With 8 and 5
            // seconds the left end sets the flag; with 5 and 8 it does not.
            firstIndex.value == index -> {
                val currentDuration = model.items.value[index].duration
                // The last item has no right neighbour, so 0 is compared and any positive duration
                // completes it. A null duration also counts as 0.
                val nextDuration = if (index == model.items.value.size - 1) 0f else model.items.value[index + 1].duration
                if ((currentDuration ?: 0f) > (nextDuration ?: 0f)) {
                    isVideoComplete.value = true
                }
            }
            // The right item of a pair sets completion when it is at least as long as the left
            // one, so when the two are equal the right item marks the pair complete.
            firstIndex.value + 1 == index -> {
                val previousDuration  = model.items.value[index - 1].duration
                val currentDuration = model.items.value[index].duration

                if ((currentDuration ?: 0f) >= (previousDuration ?: 0f)) {
                    isVideoComplete.value = true
                }
            }
        }
    } else {
        // Phones show one banner at a time, so every completion callback sets the flag.
        isVideoComplete.value = true
    }
}

/**
 * Advances the carousel in a coroutine and wraps around to index 0 once the last item is fully
 * visible. An empty visible list makes last() throw, and the catch below absorbs that.
 */
private fun launchBannerScroll(
    scope: CoroutineScope,
    isVideoComplete: MutableState<Boolean>,
    isTablet: Boolean,
    fullyVisibleIndices: State<List<Int>>,
    blockItems: List<FeatureBlockItemDisplay>,
    listState: LazyListState,
    endReached: MutableState<Boolean>,
    currentIndex: Long?
) {
    scope.launch {
        isVideoComplete.value = false
        try {
            if (isTablet) {
                when {
                    fullyVisibleIndices.value.last() == blockItems.size - 1 -> {
                        listState.animateScrollToItem(0, 0)
                        endReached.value = false
                    }
                    // With an even count, pairs always start on even indices, so a step of 2 keeps
                    // them aligned.
                    blockItems.size % 2 == 0 -> {
                        listState.animateScrollToItem(listState.firstVisibleItemIndex + 2, 0)
                    }
                    // With an odd count, the step before the end moves by one so the last pair is
                    // the last two items. With 5 items, first visible 2 moves to 3, showing 3 and
                    // 4.
                    listState.firstVisibleItemIndex % blockItems.size == blockItems.size - 3 -> {
                        listState.animateScrollToItem(listState.firstVisibleItemIndex + 1, 0)
                    }
                    else -> {
                        listState.animateScrollToItem(listState.firstVisibleItemIndex + 2, 0)
                    }
                }
            } else {
                when {
                    // On phones, each step moves one banner, and reaching the last banner wraps to
                    // the start.
                    fullyVisibleIndices.value.last() == blockItems.size - 1 -> {
                        listState.animateScrollToItem(0, 0)
                        endReached.value = false
                    }
                    else -> {
                        listState.animateScrollToItem(listState.firstVisibleItemIndex + 1, 0)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure during the scroll is only printed. The flag stays cleared and the
            // coroutine ends.
            e.printStackTrace()
        }
    }
}
