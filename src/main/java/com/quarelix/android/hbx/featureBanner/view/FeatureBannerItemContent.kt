/*
 * Builds one page of the banner carousel from state that the whole list shares. It picks a width
 * modifier for the page, then gives FeatureBannerView the item at the given position along with
 * flags taken from visibility, scrolling and connectivity. Clicks and visibility callbacks go to
 * onCarouselItemClicked, onTypedItemClicked and updateVisibility, so every page reports through
 * the same listener and writes the same isVideoComplete state.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockDisplay
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockDisplay.BannerItemWidth
import com.quarelix.android.hbx.featureBanner.model.FeatureListViewModel
import com.tallatia.hbstore.compose.theme.MainTheme

/**
 * Renders a single banner page of the carousel.
 */
internal class FeatureBannerItemContent(
    private val display: FeatureBlockDisplay,
    private val isTablet: Boolean,
    private val itemWidth: Dp,
    private val model: FeatureListViewModel,
    private val countState: MutableState<Int>,
    private val visibleIndices: State<List<Int>>,
    private val isScrolling: State<Boolean>,
    private val onItemClicked: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit,
    private val isConnected: State<Boolean>,
    private val firstVisibleIndex: State<Int>,
    private val isVideoComplete: MutableState<Boolean>,
) {
    /**
     * Must be called inside a LazyRow item block, because fillParentMaxWidth needs the
     * LazyItemScope. index must be a valid position in model.items, which is read directly.
     */
    @Composable
    fun renderItem(
        scope: LazyItemScope,
        index: Int,
    ) {
        val itemModifier = when (display.resolveBannerWidth(isTablet)) {
            // Sizes the page to the maximum width the LazyRow gives its items.
            BannerItemWidth.FULL_WIDTH -> with(scope) { Modifier.fillParentMaxWidth(1f) }
            BannerItemWidth.FUll_WIDTH_WITH_HORIZONTAL_PADDING ->
                with(scope) { Modifier.fillParentMaxWidth(1f) }.padding(horizontal = MainTheme.dimens.spacing)
            // This is the only case that uses the width computed by the caller; the other two
            // ignore itemWidth.
            BannerItemWidth.DYNAMIC_WIDTH -> Modifier.width(itemWidth)
        }
        // hasDuration is true only while this position is in the half-visible index list, no
        // scroll is running and the item has a duration. A page that is being dragged past, or is
        // mostly off screen, gets false.
        FeatureBannerView(
            modifier = itemModifier,
            item = model.items.value[index],
            isFullWidth = display.isFullWidth,
            isConnected = isFlagSet(isConnected),
            isTablet = isTablet,
            currentIndex = countState,
            hasDuration = visibleIndices.value.contains(index) &&
                    !isScrolling.value &&
                    model.items.value[index].duration != null,
            isSingleFullWidth = display.isSingleFullWidth(isTablet),
            onItemClicked = { onCarouselItemClicked(onItemClicked, display, index, it) },
            onVisible = {
                updateVisibility(
                    isTablet = isTablet,
                    firstVisibleIndex = firstVisibleIndex,
                    index = index,
                    model = model,
                    isVideoComplete = isVideoComplete,
                    visible = it,
                )
            },
            itemWidth = display.itemWidth,
            itemHeight = display.itemHeight,
            onTypedItemClicked = { type, subIndex -> onTypedItemClicked(onItemClicked, display, index, type, subIndex) },
        )
    }

    /**
     * Reading the value inside a composable subscribes this composition to the State, so a
     * connectivity change recomposes the page.
     */
    @Composable
    private fun isFlagSet(flag: State<Boolean>): Boolean {
        return flag.value
    }
}
