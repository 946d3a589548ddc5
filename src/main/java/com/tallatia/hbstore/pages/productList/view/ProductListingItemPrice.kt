/*
 * Lays out the price line of a product card, choosing what to show from the product's sold-out,
 * price and sale checks. Sold-out products show a sold-out text instead of prices. Priced products
 * on sale show the struck-out original price, then the selling price in the error color, while
 * other priced products show the selling price in the primary color. A non-blank label is added
 * after these, and the FlowRow wraps items to a new line when they don't fit.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.store.R

@Composable
internal fun ProductListingItemPrice(
    product: Product?,
    style: TextStyle = MainTheme.typography.SubHeadMedium,
) {
    // A null product emits nothing, not even an empty row.
    if (product == null) return
    val colorScheme = MaterialTheme.colors
    // Shared by the two price texts only; the sold-out text and the label keep the style's own
    // spacing.
    val letterSpacing = TextUnit(0.3f, TextUnitType.Sp)
    FlowRow(
        horizontalArrangement = Arrangement.SpaceAround,
        verticalArrangement = Arrangement.SpaceAround,
        itemVerticalAlignment = Alignment.CenterVertically
    ) {
        // Needs every condition of the selling-price branch below plus a sale, so the struck-out
        // price never appears without a selling price after it.
        if (!product.isSoldOut && product.hasPrice() && product.inSaleAvailable()) {
            val originalPrice = product.originalPrice.priceLabel()
            Text(
                modifier = Modifier,
                text = originalPrice,
                color = getSecondary(colorScheme),
                letterSpacing = letterSpacing,
                textDecoration = TextDecoration.LineThrough,
                style = style,
            )
        }
        if (product.isSoldOut) {
            Text(
                modifier = Modifier,
                text = stringResource(R.string.sold_out),
                color = getError(colorScheme),
                style = style,
            )
        } else if (product.hasPrice()) {
            val currentPrice = product.sellingPrice.priceLabel()
            // This branch runs only for a priced product that is not sold out, so a sale here
            // means the struck-out price comes first and the start padding separates the two.
            val currentPriceColor = if (product.inSaleAvailable()) {getError(colorScheme)} else {getPrimary(colorScheme)}
            val leftPadding = if (product.inSaleAvailable()) {MainTheme.dimensions.Spacing16} else {0.dp}
            Text(
                modifier = Modifier.padding(start = leftPadding),
                text = currentPrice,
                color = currentPriceColor,
                letterSpacing = letterSpacing,
                style = style,
            )
        }
        product.label?.takeIf { it.isNotBlank() }?.let {
            // A non-null originalPrice gives the label the primary color and SubHeadMedium;
            // otherwise it uses the secondary color and BodySmall.
            val badgeColor = if (product.originalPrice != null) getPrimary(colorScheme) else getSecondary(colorScheme)
            Text(
                modifier = Modifier.padding(
                    start = MainTheme.dimensions.Spacing16,
                    ),
                text = it,
                color = badgeColor,
                style = if (product.originalPrice != null) MainTheme.typography.SubHeadMedium else MainTheme.typography.BodySmall,
            )
        }
    }
}
