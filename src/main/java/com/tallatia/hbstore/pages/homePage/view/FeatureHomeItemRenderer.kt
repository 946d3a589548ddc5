/*
 * Draws one home feature block for a given LazyColumn index, choosing the composable by matching
 * the block's type against each FeatureType key. The list, width flag, banner size, tab state and
 * view model are fixed for the renderer's lifetime, and each call reads only the block at its
 * index. Each branch builds a click or intent callback bound to the view model and wraps it in
 * remember, so recomposition reuses it. A type that matches no key draws nothing apart from the
 * spacer.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.homePage.model.BannerItemSize
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.pages.homePage.model.FeaturedHomeTabState
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel

/**
 * 按区块类型渲染首页 LazyColumn 中的单个功能区块；除第一个区块外，上方加入 Spacer 间距。
 */
class FeatureHomeItemRenderer(
    private val items: List<FeatureBlockDisplay>,
    private val fullWidth: Boolean,
    private val viewModel: NewTemplatePuzzleViewModel,
    private val bannerSize: BannerItemSize,
    private val state: FeaturedHomeTabState
) {
    @Composable
    fun renderFeatureItem(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an index outside that range throws before anything is
        // drawn.
        val item = items[index]
        if (index != 0) {
            Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
        }
        val type = item.type
        // Exactly one branch runs per item, chosen by comparing type with each FeatureType's key.
        when (type) {
            FeatureType.BANNER_CAROUSEL.key -> {
                val currentItem = item
                // The handler captures both the view model and this item, so both are remember
                // keys. When the block at this index changes, a new handler is built rather than
                // sending actions for the old item.
                val fwd = remember(viewModel, currentItem) {
                    BannerCarouselActionHandler(viewModel, currentItem)::dispatchBannerCarouselAction
                }
                showBannerCarousel(
                    fullWidth = fullWidth,
                    item = currentItem,
                    onAction = fwd
                )
            }

            FeatureType.PROGRESSIVE_BANNER.key -> {
                val size = bannerSize
                val fullW = fullWidth
                val currentItem = item
                val fwd = remember(viewModel, currentItem) {
                    ProgressiveBannerActionHandler(viewModel, currentItem)::dispatchProgressiveBannerAction
                }
                showProgressiveBanner(
                    bannerSize = size,
                    fullWidth = fullW,
                    item = currentItem,
                    onAction = fwd
                )
            }

            FeatureType.PRODUCT_CAROUSEL.key -> {
                val currentItem = item
                val fullW = fullWidth
                // The forwarder takes only the view model, so remember is keyed on it alone. The
                // callback stays the same across item changes and recompositions.
                val fwd =
                    remember(viewModel) { ProductCarouselIntentForwarder(viewModel)::forwardIntent }
                showProductCarousel(currentItem, fullW, fwd)
            }

            FeatureType.SHORT_LINK.key -> {
                val currentItem = item
                val fwd =
                    remember(viewModel) { ShortLinkIntentForwarder(viewModel)::forwardIntent }
                showShortLink(currentItem, fwd)
            }

            FeatureType.TRENDING_BRANDS.key -> {
                val currentItem = item
                // The tab state's isVisible flag is passed to the brands block as its view-all
                // flag, so the same state drives that choice for every trending-brands item.
                val isViewAll = state.isVisible
                val fwd =
                    remember(viewModel) { TrendingBrandsIntentForwarder(viewModel)::forwardIntent }
                showTrendingBrands(currentItem, fwd, isViewAll)
            }

            FeatureType.RELEASE_CALENDAR.key -> {
                val currentItem = item
                val fwd =
                    remember(viewModel) { ReleaseCalendarIntentForwarder(viewModel)::forwardIntent }
                showReleaseCalendar(currentItem, fwd)
            }

            FeatureType.LINK_CLOUD.key -> {
                val currentItem = item
                val fwd =
                    remember(viewModel) { LinkCloudIntentForwarder(viewModel)::forwardIntent }
                showLinkCloud(currentItem, fwd)
            }

            FeatureType.CATEGORY_SLIDER.key -> {
                // The category slider is laid out with the same bannerSize and fullWidth that the
                // progressive banner branch uses.
                val size = bannerSize
                val fullW = fullWidth
                val currentItem = item
                val fwd =
                    remember(viewModel) { CategorySliderIntentForwarder(viewModel)::forwardIntent }
                showCategorySlider(size, fullW, currentItem, fwd)
            }
        }
    }
}
