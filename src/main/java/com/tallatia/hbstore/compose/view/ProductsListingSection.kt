/*
 * Renders a product section as either a two-column wrapping grid or a horizontally scrolling row,
 * under an optional title. The title row is drawn only when a title is given, and its arrow only
 * when onTitleClick is set. In the wrapping grid, card width comes from the grid's own measured
 * width, held in remembered state that is filled in after layout. In the scrolling row, width
 * comes from the screen width, from itemWidth, or from a helper default. In both layouts a tap
 * calls onProductItemClick and then onProductIndexClick with the product's position in
 * productsList.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.helper.ProductItemHelper
import com.tallatia.hbstore.compose.helper.getGridItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.productList.view.ProductListingItem
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

import timber.log.Timber

@Composable
fun ProductsListingSection(
    title: String?,
    horizontalPadding: Dp = MainTheme.dimensions.Spacing16,
    isStaggeredGrid: Boolean = false,
    productsList: List<Product>,
    isOnWifi: Boolean,
    isGrid: Boolean,
    itemWidth: Dp?,
    style: TextStyle = MainTheme.typography.HeadingMedium,
    noContentPadding: Boolean = false,
    onProductItemClick: (Product) -> Unit,
    onProductIndexClick: (Int) -> Unit,
    onTitleClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // In grid mode, the screen width in dp goes to getGridItemWidth and itemWidth is ignored.
    // Otherwise itemWidth is used, falling back to ProductItemHelper when it is null. Only the
    // scrolling row reads this value; the wrapping grid works out its own width.
    val widthItem: Dp = if (isGrid) getGridItemWidth(
        LocalConfiguration.current.screenWidthDp.toFloat()
    ) else itemWidth ?: ProductItemHelper.getProductItemWidth()


    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (title != null) {
            // Remembered so the same source survives recomposition. With indication = null below,
            // tapping the title shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .padding(start = horizontalPadding, top = MainTheme.dimensions.Spacing24, end = horizontalPadding, bottom = MainTheme.dimensions.Spacing16)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        // The row is clickable whenever a title exists, but a tap does nothing
                        // when onTitleClick is null.
                        onTitleClick?.invoke()
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) gives the text whatever space the arrow leaves, which keeps the arrow
                // pinned to the end of the row.
                androidx.compose.material.Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    color = getPrimary(MaterialTheme.colors),
                    style = style
                )

                if (onTitleClick != null) {
                    Image(
                        painter = painterResource(R.drawable.ic_arrow_right),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = MainTheme.dimensions.Spacing16)
                            .size(MainTheme.dimensions.Spacing16),
                    )
                }

            }
        }

        // Starts at zero and is replaced from onSizeChanged once the grid has been laid out.
        // Because it is state, that update triggers a recomposition that uses the real width.
        var flowRowSize by remember { mutableStateOf(IntSize.Zero) }
        val density = LocalDensity.current

        if (isStaggeredGrid) {
            // ===== FLOW =====
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged {
                        flowRowSize = it
                        Timber.d("flowRowSize = $flowRowSize")
                    },
                horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
                verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
                maxItemsInEachRow = 2,
            ) {
                // Until the first measurement arrives, flowRowSize is zero, so each card gets (0 -
                // Spacing16 - 1dp) / 2, a negative width. For example, a measured width of 361dp
                // with a 16dp spacing gives (361 - 16 - 1) / 2 = 172dp per card, and two cards
                // plus one gap fit within the row.
                productsList.forEachIndexed { index, product ->
                    // Two columns share the measured row width, less the gap between them and 1dp
                    val cardWidth = (with(density) { flowRowSize.width.toDp() } - MainTheme.dimensions.Spacing16 - 1.dp) / 2

                    // isTablet takes the value of isGrid in both layouts.
                    ProductListingItem(
                        product = product,
                        width = cardWidth,
                        isOnWifi = isOnWifi,
                        isTablet = isGrid
                    ) {
                        onProductItemClick(product)
                        // index is the position in productsList, so the two callbacks always refer
                        // to the same product.
                        onProductIndexClick(index)
                    }
                }
            }

        } else {
            // PaddingValues(horizontal = start) applies this value at both ends of the row.
            // noContentPadding therefore removes the inset at both the first and the last item.
            val start = if (noContentPadding) {
                0.dp
            } else {
                MainTheme.dimensions.Spacing16
            }

            // The gap between items is Spacing16 whichever value isGrid has.
            val space = if (isGrid) {
                MainTheme.dimensions.Spacing16
            } else {
                MainTheme.dimensions.Spacing16
            }

            // ===== GRID Of LazyRow =====
            androidx.compose.foundation.lazy.LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentPadding = PaddingValues(
                    horizontal = start
                ),
                horizontalArrangement = Arrangement.spacedBy(space)
            ) {
                // Items are keyed by productId, so scroll position and item state follow a product
                // when the list changes. Lazy lists reject duplicate keys, so every productId in
                // productsList must be unique. contentType returns null for every index, which
                // puts all items in the same type.
                items(
                    count = productsList.size,
                    key = { index ->
                        productsList[index].productId
                    },
                    contentType = { index ->
                        null
                    },
                ) { index ->
                    val product = productsList[index]
                    ProductListingItem(
                        product = product,
                        width = widthItem,
                        isOnWifi = isOnWifi,
                        isTablet = isGrid
                    ) {
                        onProductItemClick(product)
                        onProductIndexClick(index)
                    }
                }
            }
        }


    }
}
