/*
 * Renders a feature banner together with four product thumbnails, stacking them on phones and
 * placing them side by side on tablets. The entry composable reads the screen width and
 * orientation, then passes the banner inputs and callbacks to either the phone column or the
 * tablet row. Both paths pad or trim a non-null product list to four entries with padProductList
 * and draw each image over a placeholder color. Taps on a product are reported through
 * bannerProductClick with that product's index. The tablet path first derives banner and product
 * sizes from the screen width, so the banner's height equals the two-row product grid.
 */
package com.quarelix.android.hbx.featureBanner.view

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.unit.times
import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.quarelix.android.hbx.featureBanner.model.FeatureItem
import com.quarelix.android.hbx.views.compose.HbxGlideImage
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Alternative banner with products.
 *
 * - On phones the banner is shown above a row of 4 products.
 * - On tablets the banner is shown beside a grid of 4 products.
 */
@Composable
fun FeatureAlternativeBannerWithProducts(
    showBanner: Boolean,
    isFullWidth: Boolean,
    item: FeatureItem,
    autoPlay: Boolean,
    isTablet: Boolean,
    timeState: MutableState<Int>,
    onVideoCompleteListener: (Boolean) -> Unit,
    onLinkClicked: (link: String?, productSize: Int) -> Unit
) {
    // Reading LocalConfiguration here makes this composable recompose when the width or
    // orientation changes, so the layout is re-sized after rotation.
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val isPortrait =
        (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT)
    val bannerWidth = computeBannerItemDp(isFullWidth, isTablet, isPortrait, screenWidth)

    if (!isTablet) {
        AlternativeCompat(
            showBanner,
            bannerWidth,
            item,
            autoPlay,
            isTablet,
            timeState,
            onVideoCompleteListener,
            onLinkClicked
        )
    } else {
        // The tablet layout is sized from the full screen width, not from the computed
        // bannerWidth, and bannerAndProductSizes splits that width between the banner and the
        // grid.
        AlternativeTablet(
            bannerWidth = screenWidth.dp,
            showBanner, item, autoPlay, isTablet, timeState, onVideoCompleteListener, onLinkClicked
        )
    }
}

/**
 * Phone layout: the banner is drawn at the given width, with a single row of four products below
 * it, separated by spacing5.
 */
@Composable
fun AlternativeCompat(
    showBanner: Boolean,
    bannerWidth: Dp,
    item: FeatureItem,
    autoPlay: Boolean,
    isTablet: Boolean,
    timeState: MutableState<Int>,
    onVideoCompleteListener: (Boolean) -> Unit,
    onLinkClicked: (link: String?, productSize: Int) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The ratio is width over height, so a 360dp-wide banner is about 240.9dp tall.
        val aspectRatio = 1.4942966f
        BannerView(
            modifier = Modifier
                .width(bannerWidth)
                .aspectRatio(aspectRatio),
            showBanner,
            item,
            autoPlay,
            isTablet,
            timeState,
            onVideoCompleteListener = onVideoCompleteListener
        )
        Spacer(modifier = Modifier.height(MainTheme.dimens.spacing5))
        AlternativeCompatRow(
            displayItem = item.blocksItem,
            onLinkClicked = onLinkClicked
        )
    }
}

@Composable
private fun AlternativeCompatRow(
    displayItem: FeatureBlockItemDisplay,
    onLinkClicked: (link: String?, productSize: Int) -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimens.spacing5),
        verticalAlignment = Alignment.Top
    ) {
        // There are always four slots; missing products become blank Product() entries, which are
        // still drawn over the placeholder color and remain clickable.
        val productCnt = 4
        val blankProduct = Product()
        displayItem.products.padProductList(
            productCnt,
            blankProduct
        ).forEachIndexed { idx, product ->
            val aspectRatio = 0.7692308f
            HbxGlideImage(
                imageUrl = product.images.firstOrNull()?.links?.self?.href ?: "",
                contentDescription = null,
                modifier = Modifier
                    .background(getPlaceholderColor())
                    .aspectRatio(aspectRatio)
                    .weight(1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            bannerProductClick(onLinkClicked, idx)
                        }
                    )
            )
        }
    }
}

/**
 * Tablet layout: a fixed-size banner box on the left, a padding spacer, then a two-column product
 * grid that shares the banner's height.
 */
@Composable
fun AlternativeTablet(
    bannerWidth: Dp,
    showBanner: Boolean,
    item: FeatureItem,
    autoPlay: Boolean,
    isTablet: Boolean,
    timeState: MutableState<Int>,
    onVideoCompleteListener: (Boolean) -> Unit,
    onLinkClicked: (link: String?, productSize: Int) -> Unit
) {
    val padding = MainTheme.dimens.padding
    // spacing1 and spacing7 both take the padding value, so the width deductions in
    // bannerAndProductSizes use padding three times and spacing5 once.
    val spacing1 = MainTheme.dimens.padding
    val spacing7 =  MainTheme.dimens.padding
    val spacing5 =  MainTheme.dimens.spacing5

    val mainWidth = bannerWidth
    val bpSizing = bannerAndProductSizes(mainWidth, padding, spacing1, spacing7, spacing5)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The box, not the banner, fixes the banner area, so the placeholder color fills any
            // part the aspect-ratio-bound BannerView leaves uncovered.
            Box(
                modifier = Modifier
                    .size(
                        bpSizing.bannerWidth,
                        bpSizing.bannerHeight
                    )
                    .background(getPlaceholderColor()),
                contentAlignment = Alignment.TopStart
            ) {
                val aspectRatio = 1.4942966f
                BannerView(
                    modifier = Modifier
                        .aspectRatio(aspectRatio = aspectRatio),
                    showBanner,
                    item,
                    autoPlay,
                    isTablet,
                    timeState,
                    onVideoCompleteListener = onVideoCompleteListener
                )
            }
        }
        Spacer(modifier = Modifier.width(MainTheme.dimens.padding))

        TabletProductGrid(
            products = item.blocksItem.products,
            bpSizing,
            onLinkClicked
        )
    }
}

/**
 * Holds the tablet sizes computed once per composition and shared by the banner box and every grid
 * cell.
 */
private class BannerAndProductSizes(
    val bannerWidth: Dp,
    val bannerHeight: Dp,
    val productWidth: Dp,
    val productHeight: Dp
)

// Sizes the banner so that its height matches two rows of products and the banner and grid share the available width.
private fun bannerAndProductSizes(
    bannerWidth: Dp,
    padding: Dp,
    spacing1: Dp,
    spacing7: Dp,
    spacing5: Dp
): BannerAndProductSizes {
    val mainWidth = bannerWidth
    /**
     * Despite its name, this is the width left after the horizontal gaps; the later formulas use
     * it as a length budget.
     */
    val mainHeight = mainWidth - padding - spacing1 - spacing7 - spacing5
    /**
     * 59 equals 26 × (1.5 + 1/1.3), so banner width plus the two product columns add back up to
     * that budget. For example, with 800dp, padding 16dp and spacing5 8dp: mainHeight 744,
     * bannerHeight ≈ 330.6, productHeight ≈ 161.3, bannerWidth ≈ 495.9, productWidth ≈ 124.1.
     * Banner plus spacer plus grid then comes to 768dp, the screen width minus spacing1 and
     * spacing7.
     */
    val totalUnits = 32 + 21 + 6
    val bannerHeight = (26 * mainHeight + 20 * spacing5) / totalUnits
    /**
     * Two product rows plus the one spacing5 gap between them equal the banner height.
     */
    val productHeight = (bannerHeight - spacing5) / 2
    val bannerWidth = bannerHeight * 3 / 2
    val productWidth = productHeight / 1.3f
    return BannerAndProductSizes(
        bannerWidth,
        bannerHeight,
        productWidth,
        productHeight
    )
}

/**
 * If products is null, productList is null too and the grid draws nothing; otherwise exactly four
 * cells are laid out two per row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TabletProductGrid(
    products: List<Product>?,
    bp: BannerAndProductSizes,
    onLinkClicked: (link: String?, productSize: Int) -> Unit
) {
    val productCnt = 4
    val blankProduct = Product()
    val productList = products?.padProductList(productCnt, blankProduct)

    // The whole grid area is clickable with no indication, and its handler does nothing; only taps
    // on an image report a product.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { noOpClick() }
            ),
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimens.spacing5),
        verticalArrangement = Arrangement.spacedBy(MainTheme.dimens.spacing5),
        maxItemsInEachRow = 2
    ) {
        productList?.forEachIndexed { idx, product ->
            Box(
                modifier = Modifier
                    .size(width = bp.productWidth, height = bp.productHeight)
                    .background(getPlaceholderColor()),
                contentAlignment = Alignment.TopStart
            ) {
                HbxGlideImage(
                    imageUrl = product.images.firstOrNull()?.links?.self?.href ?: "",
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { bannerProductClick(onLinkClicked, idx) }
                        )
                )
            }
        }
    }
}

private fun noOpClick() {

}

/**
 * Sends the BANNER_PRODUCT key as the link and the tapped position, 0 to 3, as the productSize
 * argument.
 */
private fun bannerProductClick(
    onLinkClicked: (link: String?, productSize: Int) -> Unit,
    i: Int
) {
    onLinkClicked(FeatureType.BANNER_PRODUCT.key, i)
}

/**
 * For example, [a, b] with maxCount 4 gives [a, b, blank, blank], and six items give the first
 * four. Every padding slot holds the same blankProduct reference. A negative maxCount makes take
 * throw IllegalArgumentException.
 */
fun <T> List<T>.padProductList(
    maxCount: Int,
    blankProduct: T
): List<T> {
    if (size >= maxCount) {
        return take(maxCount) // Take only the first maxCount items
    } else {
        // Pad the list with blank items if it has less than maxCount items
        return this + List(maxCount - size) { blankProduct }
    }
}

/**
 * Parses the hex string into an Android color int and wraps it as a Compose Color on every call.
 * It is used behind product images and the tablet banner so their boxes are visible before an
 * image is drawn.
 */
@Composable
fun getPlaceholderColor(): Color {
    return Color(
        android.graphics.Color.parseColor("#F2F2F2")
    )
}
