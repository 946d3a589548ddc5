/*
 * Renders a home-page feature block made of a banner and four product images, with one layout for
 * phones and another for tablets. FeatureAlternativeBannerWithProducts reads the current screen
 * configuration and chooses between the two layouts using isTablet. On phones the banner sits
 * above a single row of equal-width images. On tablets a fixed-size banner box sits beside a
 * two-column grid whose cell sizes come from computeBannerAndProductSizes. Product lists pass
 * through padList to get four slots, and each image tap reports FeatureType.BANNER_PRODUCT.key
 * with its slot index through onLinkClicked.
 */
package com.tallatia.hbstore.pages.homePage.view

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureItem
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Phone layout: the banner at the given width, a Spacing16 gap, then the product row. The banner
 * gets an empty onViewClick, so tapping it sends no link event from here, while video completion
 * is passed through.
 */
@Composable
fun AlternativeCompat(
    isVisible: Boolean,
    width: Dp,
    item: FeatureItem,
    isOnWifi: Boolean,
    isTablet: Boolean,
    timeState: MutableState<Int>,
    onVideoCompleteListener: (Boolean) -> Unit,
    onLinkClicked: (String, Int) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Height follows from the fixed aspect ratio as width divided by the ratio, so a 300dp
        // width gives a banner about 200.8dp tall.
        BannerView(
            Modifier.width(width).aspectRatio(1.4942966f), isVisible, item,
            isOnWifi,
            isTablet,
            timeState,
            onViewClick = {},
            onVideoCompleteListener = onVideoCompleteListener
        )
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))

        AlternativeCompatRow(item.blocksItem, onLinkClicked)
    }
}

@Composable
private fun AlternativeCompatRow(display: FeatureBlockItemDisplay, onLinkClicked: (String, Int) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
        verticalAlignment = Alignment.Top
    ) {
        // Fewer than four products are filled with blank Product instances and extra products are
        // dropped. Each slot takes weight 1f of the row after spacing, and its height is its width
        // divided by 0.76. Blank slots stay clickable and report their own index.
        display.products.padList(4, Product()).forEachIndexed { index, product ->
            val productInteraction = remember { MutableInteractionSource() }
            // Keyed on the callback and index so the same click lambda is reused across
            // recompositions until either changes.
            val productClicked = remember(onLinkClicked, index) {
                { onLinkClicked(FeatureType.BANNER_PRODUCT.key, index) }
            }

            HbxGlideImage(
                url = product.images.firstOrNull()?.links?.self?.href ?: "",
                contentDescription = null,
                modifier = Modifier
                    .background(getPlaceholderColor())
                    .aspectRatio(0.76f)
                    .weight(1f)
                    .clickable(
                        interactionSource = productInteraction,
                        indication = null,
                        onClick = productClicked
                    ),
            )
        }
    }
}

@Composable
fun AlternativeTablet(
    width: Dp,
    isVisible: Boolean,
    item: FeatureItem,
    isOnWifi: Boolean,
    isTablet: Boolean,
    timeState: MutableState<Int>,
    onVideoCompleteListener: (Boolean) -> Unit,
    onLinkClicked: (String, Int) -> Unit
) {
    // Every gap fed to the size computation is Spacing16, so the four subtracted gaps are equal.
    val dimension = MainTheme.dimensions
    val itemSpacing = dimension.Spacing16
    val gutter = dimension.Spacing16
    val sizes = computeBannerAndProductSizes(
        totalWidth = width,
        gapHalf = gutter,
        innerGap = gutter,
        gap = gutter,
        itemSpacing = itemSpacing
    )

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The box fixes the banner area to the computed size and paints the placeholder color
            // behind it.
            Box(
                modifier = Modifier
                    .size(sizes.bannerWidth, sizes.bannerHeight)
                    .background(getPlaceholderColor())
            ) {
                BannerView(
                    Modifier.aspectRatio(1.4942966f),
                    isVisible,
                    item,
                    isOnWifi,
                    isTablet,
                    timeState,
                    onViewClick = {},
                    onVideoCompleteListener = onVideoCompleteListener
                )
            }
        }

        Spacer(modifier = Modifier.width(dimension.Spacing16))

        TabletProductGrid(item.blocksItem.products, sizes, onLinkClicked)
    }
}

/**
 * Worked example with totalWidth 800dp and all gaps 16dp: available is 800 − 64 = 736, bannerWidth
 * is (26·736 + 20·16)/59 ≈ 329.76, productWidth is (329.76 − 16)/2 ≈ 156.88, bannerHeight is ≈
 * 494.64 and productHeight is ≈ 120.68. The arithmetic runs on raw Dp values and is wrapped back
 * with .dp.
 */
private fun computeBannerAndProductSizes(
    totalWidth: Dp,
    gapHalf: Dp,
    innerGap: Dp,
    gap: Dp,
    itemSpacing: Dp
): BannerAndProductSizes {
    val availableWidth = totalWidth - gapHalf - innerGap - gap - itemSpacing
    val bannerWidth = (26f * availableWidth.value + 20f * itemSpacing.value) / 59f
    // Two product cells plus one spacing span the banner width
    val productWidth = (bannerWidth - itemSpacing.value) / 2
    return BannerAndProductSizes(
        bannerHeight = (3 * bannerWidth / 2).dp,
        bannerWidth = bannerWidth.dp,
        productHeight = (productWidth / 1.3f).dp,
        productWidth = productWidth.dp
    )
}

@Composable
private fun TabletProductGrid(
    products: List<Product>?,
    sizes: BannerAndProductSizes,
    onLinkClicked: (String, Int) -> Unit
) {
    // When products is null there is no padded list, and the grid renders no cells.
    val paddedProducts = products?.padList(4, Product())
    val productInteraction = remember { MutableInteractionSource() }
    // With at most two items per row, the four padded products wrap into a 2×2 grid spaced by
    // Spacing16 in both directions.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = productInteraction,
                indication = null,
                onClick = {}
            ),
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
        verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
        maxItemsInEachRow = 2
    ) {
        paddedProducts?.forEachIndexed { index, product ->
            Box(
                modifier = Modifier
                    .size(sizes.productWidth, sizes.productHeight)
                    .background(getPlaceholderColor())
            ) {
                // Each cell remembers its own interaction source and click lambda, keyed by
                // callback and index, like the phone row.
                val solidInteraction = remember { MutableInteractionSource() }
                val onClick = remember(onLinkClicked, index) {
                    { onLinkClicked(FeatureType.BANNER_PRODUCT.key, index) }
                }
                // The first image's self link is used, and the url falls back to an empty string
                // when the product has no image or link.
                HbxGlideImage(
                    url = product.images.firstOrNull()?.links?.self?.href ?: "",
                    contentDescription = null,
                    modifier = Modifier.clickable(
                        interactionSource = solidInteraction,
                        indication = null,
                        onClick = onClick
                    )
                )
            }
        }
    }
}

@Composable
fun FeatureAlternativeBannerWithProducts(
    isVisible: Boolean,
    isFullWidth: Boolean,
    item: FeatureItem,
    isOnWifi: Boolean,
    isTablet: Boolean,
    timeState: MutableState<Int>,
    onVideoCompleteListener: (Boolean) -> Unit,
    onLinkClicked: (String, Int) -> Unit
) {
    // Screen width and orientation are read from LocalConfiguration, so the layout is recomposed
    // with new sizes when the configuration changes.
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    val orientationPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val width = bannerWidthDp(isFullWidth, isTablet, orientationPortrait, screenWidthDp)
    if (!isTablet) {
        AlternativeCompat(isVisible, width, item, isOnWifi, isTablet, timeState, onVideoCompleteListener, onLinkClicked)
    } else {
        // The tablet path passes the whole screen width as the total that
        // computeBannerAndProductSizes divides up.
        val totalWidth = screenWidthDp.dp
        AlternativeTablet(totalWidth, isVisible, item, isOnWifi, isTablet, timeState, onVideoCompleteListener, onLinkClicked)
    }
}

/**
 * Returns exactly [targetSize] items: the first ones of this list, filled up with [blank] when it is shorter.
 */
fun <T> List<T>.padList(targetSize: Int, blank: T): List<T> {
    // A targetSize of zero returns an empty list. A negative targetSize also takes this branch,
    // and take then throws IllegalArgumentException.
    if (size >= targetSize) {
        return take(targetSize)
    }
    // Example: two items with targetSize 4 give the two items followed by the same blank instance
    // twice, in a new list.
    return this + List(targetSize - size) { blank }
}

/**
 * Builds an opaque color from a fixed hex string on each call, and every placeholder background in
 * this layout uses it.
 */
@Composable
fun getPlaceholderColor(): Color = Color(android.graphics.Color.parseColor("#F2F2F2"))
