/*
 * Renders the home feature tab as a pull-to-refresh box that shows a spinner while loading and
 * otherwise a lazy list: an optional promo bar, then one item per feature block, chosen by
 * comparing the feature's type string with FeatureType keys. It reads everything from
 * viewModel.tabState and sends every user action, refresh, scroll-index change and configuration
 * change back as a FeatureHomeTabIntent through viewModel.emitAction. While pendingMeasureCount is
 * positive, link clouds and non-wrapping banner carousels are also composed outside the list, and
 * each completion callback lowers that shared count. The tab's own measured height is turned into
 * a cached BannerItemSize, which progressive banners and category sliders use. The private content
 * helpers map each feature view's item positions to OnItemClick intents, and all but
 * ProgressiveBannerContent wrap their view in FeatureListItem.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.helper.calculateTabletBannerListSize
import com.tallatia.hbstore.compose.helper.getCompactItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.tallatia.hbstore.pages.homePage.model.BannerItemSize
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureHomeTabIntent
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * windowSizeClass only decides the tablet flag; screen width and orientation are read separately
 * from LocalConfiguration.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FeatureHomeTab(
    viewModel: NewTemplatePuzzleViewModel,
    windowSizeClass: WindowSizeClass
) {
    val state = viewModel.tabState

    val configuration = LocalConfiguration.current
    // The indicator follows state.isRefreshing rather than a local flag, so it stays shown until
    // the view model changes isRefreshing after handling OnRefresh.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = state.isRefreshing,
        onRefresh = { viewModel.emitAction(FeatureHomeTabIntent.OnRefresh) })

    val listState = rememberLazyListState()

    // Medium and Expanded width classes both count as tablet or web; only Compact selects the
    // phone layouts, such as FeatureLinkList for trending brands.
    val isTabletOrWeb = windowSizeClass.widthSizeClass != WindowWidthSizeClass.Compact

    // Keyed on listState, so one collector lives for the whole tab. distinctUntilChanged sends
    // OnVisibleItemIndexChanged only when the first visible index actually changes, not on every scroll
    // pixel.
    LaunchedEffect(listState) {
        // snapshotFlow emits the current value when the effect starts, so
        // OnVisibleItemIndexChanged(0) is also sent once on first composition.
        snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collectLatest {
                viewModel.emitAction(FeatureHomeTabIntent.OnVisibleItemIndexChanged(it))
            }
    }

    val width = configuration.screenWidthDp.dp
    val orientation = configuration.orientation
    // LaunchedEffect also runs on first entry, so OnConfigChanged is sent once at start and again
    // whenever the width in dp or the orientation differs from the previous composition; a
    // rotation that changes both keys restarts the effect only once.
    LaunchedEffect(width, orientation) {
        viewModel.emitAction(FeatureHomeTabIntent.OnConfigChanged)
    }

    // Restarts whenever state.features is not equal to the previous list and jumps back to the
    // first item; on first composition it scrolls to index 0, which is already the position.
    LaunchedEffect(state.features) {
        listState.scrollToItem(0)
    }

    // remember has no key, so this derived state is created once and is recomputed only when a
    // snapshot state it reads changes.
    val hasPendingBanner: Boolean by remember {
        derivedStateOf {
            state.pendingMeasureCount > 0
        }
    }

    // While items are still pending, show a progress indicator and compose the pending link clouds and banners.
    if (hasPendingBanner && state.features.isNotEmpty()) {
        // This spinner Box is emitted in addition to the main Box further down, which is still
        // composed during the pending phase.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
        // An empty feature list skips this whole branch even when the count is positive, and other
        // feature types compose nothing here. Example: with one link cloud and two non-wrapping
        // carousels, a count of 3 reaches 0 after the three callbacks, which ends the branch.
        state.features.forEachIndexed { index, feature ->
            when {
                feature.type == FeatureType.LINK_CLOUD.key -> {
                    val linkItems = state.features[index].items

                    // A link cloud click stores the clicked text as annotatedTitle, which
                    // LinkCloudContent renders, and lowers pendingMeasureCount by one. The pending
                    // branch ends once pendingMeasureCount reaches 0.
                    linkItems.PreCalculateLinkCloudItem(onAnnotatedStringCreated = {
                        state.features[index].annotatedTitle = it
                        state.pendingMeasureCount -= 1
                    })
                }

                feature.type == FeatureType.BANNER_CAROUSEL.key -> {
                    // Only banners with isWrap false are composed here. Banners that wrap are
                    // never composed in this branch, so they cannot lower pendingMeasureCount.
                    if (state.features[index].wrap.not()) {
                        // Composed outside the LazyColumn, so a height is calculated for every
                        // non-wrapping carousel, not only for the visible ones.
                        state.features[index].CalculateContentHeight(
                            isTabletMode = isTabletOrWeb,
                            onCompleted = {
                                state.pendingMeasureCount -= 1
                            }
                        )
                    }
                }

                else -> {

                }
            }
        }
    }

    val density = LocalDensity.current
    // bannerHeight holds the latest measured height of the tab Box, and lastBannerHeight holds the
    // height bannerSize was last computed from; both start at 0.dp.
    var bannerHeight = remember {
        mutableStateOf(0.dp)
    }
    var lastBannerHeight = remember {
        mutableStateOf(0.dp)
    }
    // Keeps the last calculateTabletBannerListSize result across recompositions.
    val bannerSize = remember {
        mutableStateOf(BannerItemSize(0.dp, 0.dp))
    }

    // Runs during composition: once a positive measured height differs from the last one used, it
    // is copied into lastBannerHeight and the size is recalculated, so
    // calculateTabletBannerListSize runs once per new height and not on every recomposition. While
    // the height is still 0.dp the previous size is returned, which starts as
    // BannerItemSize(0.dp, 0.dp).
    val bannerItemSize: BannerItemSize =
        if (bannerHeight.value != lastBannerHeight.value && bannerHeight.value.value > 0f) {
            lastBannerHeight.value = bannerHeight.value

            // Example: the first layout reports 320.dp while lastBannerHeight is 0.dp, so 320.dp
            // is stored and the size is computed from it; a later pass that sees 320.dp again
            // reuses bannerSize.
            bannerSize.value = calculateTabletBannerListSize(bannerHeight.value)
            bannerSize.value
        } else {
            bannerSize.value
        }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(getBackground(MaterialTheme.colors))
            .pullRefresh(pullRefreshState)
            .onGloballyPositioned { coordinates ->
                // Track the measured height, from which the banner size is derived.
                bannerHeight.value = with(density) { coordinates.size.height.toDp() }
            },
    ) {
        // While isLoading is true only the spinner is shown, so neither the list nor the
        // PullRefreshIndicator is composed, though the pullRefresh modifier stays on the Box.
        if (state.isLoading) GeneralProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
        )
        else {
            // wrapContentHeight lets the column be shorter than the Box, and the padding adds
            // Spacing32 after the last item.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                state = listState,
                contentPadding = PaddingValues(bottom = MainTheme.dimensions.Spacing32)
            ) {
                val promoItem = state.promoBar
                // The promo bar is added as the first list item only when it exists and has items.
                // This shifts every feature's list index by one, which also shifts the index sent
                // by OnVisibleItemIndexChanged.
                if (promoItem != null && promoItem.items.isNotEmpty()) {
                    item {
                        PromoBarItemContent(
                            promoBar = promoItem,
                            viewModel = viewModel,
                            showSpacer = true,
                            state = state
                        ).composeItem(this)
                    }
                }
                // The list index is ignored and each feature is dispatched on its type string; a
                // type that matches none of these keys still takes a list slot but has no content.
                itemsIndexed(state.features) { _, feature ->
                    when (feature.type) {
                        FeatureType.BANNER_CAROUSEL.key -> {
                            // The Int passed back with each intent is the item position; it is
                            // dropped here and only the intent is forwarded.
                            BannerCarouselContent(isTabletOrWeb, feature) { intent, _ ->
                                viewModel.emitAction(intent)
                            }
                        }

                        FeatureType.SHORT_LINK.key -> {
                            ShortLinkContent(feature) { viewModel.emitAction(it) }
                        }

                        FeatureType.LINK_CLOUD.key -> {
                            LinkCloudContent(feature) { viewModel.emitAction(it) }
                        }

                        FeatureType.TRENDING_BRANDS.key -> {
                            TrendingBrandsContent(feature, { viewModel.emitAction(it) }, isTabletOrWeb)
                        }

                        FeatureType.RELEASE_CALENDAR.key -> {
                            ReleaseCalendarContent(feature) { viewModel.emitAction(it) }
                        }

                        FeatureType.PRODUCT_CAROUSEL.key -> {
                            ProductCarouselContent(feature, isTabletOrWeb) { viewModel.emitAction(it) }
                        }

                        FeatureType.PROGRESSIVE_BANNER.key -> {
                            // Progressive banners and category sliders receive bannerItemSize,
                            // which stays BannerItemSize(0.dp, 0.dp) until the tab height has been
                            // measured once.
                            ProgressiveBannerContent(bannerItemSize, isTabletOrWeb, feature) { intent, _ ->
                                viewModel.emitAction(intent)
                            }
                        }

                        FeatureType.CATEGORY_SLIDER.key -> {
                            FeatureCategorySliderContent(bannerItemSize, isTabletOrWeb, feature) {
                                viewModel.emitAction(it)
                            }
                        }
                    }
                }
            }

            PullRefreshIndicator(
                refreshing = state.isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

/**
 * There are two click paths. FeatureListItem's callback forwards its own type, block and positions
 * unchanged, while slider item clicks take their type from display.type, are dropped when
 * findByKey returns null, and always carry a null child position.
 */
@Composable
private fun FeatureCategorySliderContent(
    bannerItemSize: BannerItemSize,
    isTabletOrComputer: Boolean,
    display: FeatureBlockDisplay,
    onIntent: (FeatureHomeTabIntent) -> Unit
) {
    FeatureListItem(display, { featureType, blocks, itemPos, childPos ->
        onIntent(FeatureHomeTabIntent.OnItemClick(featureType, blocks, itemPos, childPos))
    }) {
        FeatureCategorySlider(
            display.items,
            bannerItemSize,
            display.horizontalBubbleListSeparatedIndex,
            isTabletOrComputer
        ) { itemPos ->
            val type = FeatureType.findByKey(display.type)
            if (type != null) {
                onIntent(FeatureHomeTabIntent.OnItemClick(type, display, itemPos, null))
            }
        }
    }
}

/**
 * Renders display.annotatedTitle, which the pending phase in FeatureHomeTab fills. The clicked
 * index arrives as a String and becomes 0 when it is not a number, so "3" gives item 3 and "x"
 * gives item 0.
 */
@Composable
private fun LinkCloudContent(
    display: FeatureBlockDisplay,
    onIntent: (FeatureHomeTabIntent) -> Unit
) {
    FeatureListItem(display, { featureType, blocks, itemPos, childPos ->
        onIntent(FeatureHomeTabIntent.OnItemClick(featureType, blocks, itemPos, childPos))
    }) {
        FeatureLinkCloudView(display.annotatedTitle) { index ->
            val type = FeatureType.findByKey(display.type)
            if (type != null) {
                onIntent(FeatureHomeTabIntent.OnItemClick(type, display, index.toIntOrNull() ?: 0, null))
            }
        }
    }
}

/**
 * Unlike the other helpers, the click type here is fixed to PRODUCT_CAROUSEL rather than looked
 * up, and only index clicks report, because onProductItemClick does nothing. Products are laid out
 * as a list with an item width derived from the current screen width in dp.
 */
@Composable
private fun ProductCarouselContent(
    display: FeatureBlockDisplay,
    isTabletOrComputer: Boolean,
    onIntent: (FeatureHomeTabIntent) -> Unit
) {
    FeatureListItem(display, { featureType, blocks, itemPos, childPos ->
        onIntent(FeatureHomeTabIntent.OnItemClick(featureType, blocks, itemPos, childPos))
    }) {
        ProductsListingSection(
            title = null,
            productsList = display.products,
            isOnWifi = false,
            isGrid = false,
            itemWidth = getCompactItemWidth(LocalConfiguration.current.screenWidthDp.toFloat()),
            onProductItemClick = {},
            onProductIndexClick = { itemPos ->
                onIntent(FeatureHomeTabIntent.OnItemClick(FeatureType.PRODUCT_CAROUSEL, display, itemPos, null))
            }
        )
    }
}

/**
 * The only helper not wrapped in FeatureListItem, so it has no block-level callback; the item
 * position is passed both inside OnItemClick and as the second argument.
 */
@Composable
private fun ProgressiveBannerContent(
    bannerItemSize: BannerItemSize,
    isTabletOrComputer: Boolean,
    display: FeatureBlockDisplay,
    onIntent: (FeatureHomeTabIntent, Int) -> Unit
) {
    FeatureProgressiveBannerList(
        isTabletOrComputer,
        display.items,
        bannerItemSize
    ) { featureType, itemPos, childPos ->
        onIntent(FeatureHomeTabIntent.OnItemClick(featureType, display, itemPos, childPos), itemPos)
    }
}

/**
 * Calendar clicks carry both an item and a child position; a type key unknown to FeatureType drops
 * the click.
 */
@Composable
private fun ReleaseCalendarContent(
    display: FeatureBlockDisplay,
    onIntent: (FeatureHomeTabIntent) -> Unit
) {
    FeatureListItem(display, { featureType, blocks, itemPos, childPos ->
        onIntent(FeatureHomeTabIntent.OnItemClick(featureType, blocks, itemPos, childPos))
    }) {
        FeatureCalendarList(display.items) { itemPos, childPos ->
            val type = FeatureType.findByKey(display.type)
            if (type != null) {
                onIntent(FeatureHomeTabIntent.OnItemClick(type, display, itemPos, childPos))
            }
        }
    }
}

/**
 * Uses the same wiring as the compact path of TrendingBrandsContent: FeatureLinkList over
 * display.items, with a null child position on each click.
 */
@Composable
private fun ShortLinkContent(
    display: FeatureBlockDisplay,
    onIntent: (FeatureHomeTabIntent) -> Unit
) {
    FeatureListItem(display, { featureType, blocks, itemPos, childPos ->
        onIntent(FeatureHomeTabIntent.OnItemClick(featureType, blocks, itemPos, childPos))
    }) {
        FeatureLinkList(display.items) { itemPos ->
            val type = FeatureType.findByKey(display.type)
            if (type != null) {
                onIntent(FeatureHomeTabIntent.OnItemClick(type, display, itemPos, null))
            }
        }
    }
}

/**
 * Tablet or web widths show FeatureBrandList and compact widths reuse FeatureLinkList; both report
 * the same OnItemClick shape, built from display.
 */
@Composable
private fun TrendingBrandsContent(
    display: FeatureBlockDisplay,
    onIntent: (FeatureHomeTabIntent) -> Unit,
    isTabletOrComputer: Boolean
) {
    FeatureListItem(display, { featureType, blocks, itemPos, childPos ->
        onIntent(FeatureHomeTabIntent.OnItemClick(featureType, blocks, itemPos, childPos))
    }) {
        if (isTabletOrComputer) {
            FeatureBrandList(display.items) { itemPos ->
                val type = FeatureType.findByKey(display.type)
                if (type != null) {
                    onIntent(FeatureHomeTabIntent.OnItemClick(type, display, itemPos, null))
                }
            }
        } else {
            FeatureLinkList(display.items) { itemPos ->
                val type = FeatureType.findByKey(display.type)
                if (type != null) {
                    onIntent(FeatureHomeTabIntent.OnItemClick(type, display, itemPos, null))
                }
            }
        }
    }
}

/**
 * Both the FeatureListItem callback and FeatureBannerList build OnItemClick from the type, block
 * and positions they pass in rather than from display, and send itemPos alongside, which
 * FeatureHomeTab ignores.
 */
@Composable
private fun BannerCarouselContent(
    isTabletOrComputer: Boolean,
    display: FeatureBlockDisplay,
    onIntent: (FeatureHomeTabIntent, Int) -> Unit
) {
    FeatureListItem(display, { featureType, blocks, itemPos, childPos ->
        onIntent(FeatureHomeTabIntent.OnItemClick(featureType, blocks, itemPos, childPos), itemPos)
    }) {
        FeatureBannerList(isTabletOrComputer, display) { featureType, blocks, itemPos, childPos ->
            onIntent(FeatureHomeTabIntent.OnItemClick(featureType, blocks, itemPos, childPos), itemPos)
        }
    }
}
