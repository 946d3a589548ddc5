/*
 * Draws one product card for a product list. It is a fixed-width column that responds to taps
 * anywhere on it. A Box stacks the cover image with a badge at its bottom-start corner, followed
 * by the brand, the name and the price row from ProductListingItemPrice. The caller supplies the
 * width and the network and device flags, which only shape the image address, and receives the
 * tapped Product through onItemClick.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.tallatia.hbstore.compose.helper.getProductLabelColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.utils.getImageHref
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Every value shown is read from product on each recomposition, and the card width comes from the
 * caller rather than from its content.
 */
@Composable
internal fun ProductListingItem(
    product: Product,
    width: Dp,
    isOnWifi: Boolean,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    onItemClick: (product: Product) -> Unit,
) {
    val colorScheme = MaterialTheme.colors
    val dimension = MainTheme.dimensions
    // The remembered interaction source is kept across recompositions, and the null indication
    // means a tap runs the callback with no ripple or press highlight.
    Column(
        modifier
            .width(width = width)
            .wrapContentHeight()
            .background(getBackground(colorScheme))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onItemClick.invoke(product)
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Box(
            Modifier
                .fillMaxWidth()
                .wrapContentWidth()
        ) {
            // The image width follows its content while aspectRatio(0.76f) sets height from width,
            // so an image 152dp wide is 200dp tall.
            HbxGlideImage(
                url = product.coverImage.getImageHref(isOnWifi, isTablet),
                contentDescription = "",
                modifier = Modifier.wrapContentWidth().aspectRatio(0.76f)
            )

            // A missing overlay label still draws the badge, with empty text and the primary color
            // as its text color.
            val overlayLabel = product.overlayLabel
            val labelText = overlayLabel?.name ?: ""
            // An overlay whose displayType is null also falls back to the primary color below, as
            // does a lookup that yields no color.
            val labelColor = overlayLabel?.displayType?.let { getProductLabelColor(it) }
            val badgeColor = labelColor ?: getPrimary(colorScheme)
            // Badge is drawn above the cover image, pinned to its bottom start corner
            productListingBadge(
                modifier = Modifier
                    .zIndex(2f)
                    .padding(
                        start = dimension.Spacing4,
                        end = 10.dp,
                        bottom = dimension.Spacing4,
                    )
                    .align(Alignment.BottomStart),
                label = labelText,
                color = badgeColor
            )
        }

        // The brand is upper-cased and kept to one ellipsized line, so the brand row has the same
        // height on every card.
        Text(
            modifier = Modifier
                .padding(
                    start = dimension.Spacing16,
                    top = dimension.Spacing8,
                    end = dimension.Spacing16,
                )
                .fillMaxWidth()
                .wrapContentHeight(),
            text = product.brandName.uppercase(),
            color = getPrimary(colorScheme),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            style = MainTheme.typography.SubHeadMedium,
        )

        // The trailing newline makes a one-line name still fill two lines, so cards with short and
        // long names keep equal heights. Names longer than two lines are cut with an ellipsis.
        Text(
            modifier = Modifier
                .padding(
                    start = dimension.Spacing16,
                    top = 2.dp,
                    end = dimension.Spacing16,
                    bottom = dimension.Spacing4,
                )
                .fillMaxWidth()
                .wrapContentHeight(),
            text = product.name + "\n",
            color = getPrimary(colorScheme),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            style = MainTheme.typography.BodySmall,
        )

        // The price row gets the non-null product and its default SubHeadMedium style.
        ProductListingItemPrice(product)
    }

}
