/*
 * Renders the price block of a product details screen in Jetpack Compose.
 * ProductDetailsPriceAndLabelView stacks these sections from top to bottom: the first non-tax
 * detail label's name, the price row from PriceFieldView, the saved-amount line from YouSavedRow,
 * the promotion labels, and that same label's description. Each section appears only when its data
 * is present. The highlighted flag sets the price row's compact mode and is passed on to
 * YouSavedRow. PriceFieldView draws nothing when the product has no price; for a sale it adds a
 * struck-through original price.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.helper.getProductLabelColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.pages.productList.view.ProductPromotionLabels
import com.tallatia.hbstore.utils.firstNonTaxLabel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.store.R
import java.util.Locale

/**
 * The caller's modifier is chained after the default full width, wrapped height and background, so
 * it adds to them rather than replacing them.
 */
@Composable
fun ProductDetailsPriceAndLabelView(
    modifier: Modifier = Modifier,
    product: Product,
    highlighted: Boolean
) {
    val colors = MaterialTheme.colors

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colors.getBackground())
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A label with a null or empty name is skipped, so no empty text with top padding is laid
        // out.
        val displayedLabel =
            product.detailLabels?.firstNonTaxLabel?.takeIf { !it.name.isNullOrEmpty() }
        if (displayedLabel != null) {
            val label = displayedLabel.name.orEmpty()
            val labelType = displayedLabel.displayType
            // When displayType is null, labelColor stays null and the name falls back to the
            // primary color.
            val labelColor = labelType?.let { getProductLabelColor(it) }
            Text(
                text = label,
                color = labelColor ?: colors.getPrimary(),
                style = MainTheme.typography.SubHeadMedium,
                modifier = Modifier.padding(top = MainTheme.dimensions.Spacing8)
            )
        }

        // compact is the inverse of highlighted, which only changes the tax label's bottom padding
        // (2dp when compact, 1dp otherwise). The tax label shows by default and the discount label
        // stays hidden.
        PriceFieldView(
            modifier = Modifier.padding(top = MainTheme.dimensions.Spacing24).fillMaxWidth(),
            compact = !highlighted,
            endAligned = false,
            priceTextTypography = if (highlighted)
                                      MainTheme.typography.SubHeadMedium else MainTheme.typography.SubHeadMedium,
            labelTextTypography = MainTheme.typography.BodySmall,
            product = product
        )
        YouSavedRow(product, highlighted)

        // The padded wrapper is only added for a non-empty list, so products without promotions
        // leave no extra 8dp gap.
        if (product.promotionLabels.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = MainTheme.dimensions.Spacing8),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ProductPromotionLabels(product.promotionLabels)
            }
        }

        // This is checked separately from the name, so a label with an empty name but a
        // description still shows its description.
        val descriptionLabel =
            product.detailLabels.firstNonTaxLabel?.takeIf { !it.description.isNullOrEmpty() }
        if (descriptionLabel != null) {
            val description = descriptionLabel.description.orEmpty()
            Text(
                text = description,
                color = colors.getPrimary(),
                style = MainTheme.typography.BodyMedium,
                modifier = Modifier.padding(top = MainTheme.dimensions.Spacing24)
            )
        }
    }
}

@Composable
fun YouSavedRow(product: Product, highlighted: Boolean) {
    // Nothing is drawn when savedAmount is null. Otherwise the localized saved_amount text is
    // filled with savedAmount.display, and the discount label follows in parentheses.
    product.savedAmount?.let { savedAmount ->
        val text = "${stringResource(id = R.string.saved_amount, savedAmount.display)} (${product.discountLabel})"
        Text(
            text = text,
            color = MaterialTheme.colors.getPrimary(),
            modifier = Modifier.padding(
                top = MainTheme.dimensions.Spacing8
            ),
            style = MainTheme.typography.SubHeadSmall
        )
    }
}

/**
 * showTaxLabel and showDiscountLabel are nullable, and only an explicit true shows their label, so
 * null acts like false.
 */
@Composable
fun PriceFieldView(
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    endAligned: Boolean = false,
    priceTextTypography: TextStyle,
    labelTextTypography: TextStyle,
    product: Product,
    showTaxLabel: Boolean? = true,
    showDiscountLabel: Boolean? = false
) {
    // takeIf turns a false hasPrice() into null, which skips the whole row.
    product.hasPrice().takeIf { it }?.let {
        // FlowRow lets the tax and discount labels wrap onto a new line when width runs out.
        // Bottom alignment keeps the smaller label text level with the bottom of the price text.
        FlowRow(
            modifier = Modifier.then(modifier),
            horizontalArrangement = if (endAligned) Arrangement.End else Arrangement.Start,
            itemVerticalAlignment = Alignment.Bottom
        ) {
            // The original price is shown struck through only for a sale, with 8dp of space before
            // the selling price.
            if (product.inSaleAvailable()) {
                Text(
                    text = product.originalPrice.priceLabel(),
                    color = MaterialTheme.colors.getSecondary(),
                    style = priceTextTypography.copy(
                        textDecoration = TextDecoration.LineThrough
                    ),
                    modifier = Modifier.padding(end = MainTheme.dimensions.Spacing8)
                )
            }
            // The error color marks the selling price as a sale price; otherwise it uses the
            // primary color.
            Text(
                text = product.sellingPrice.priceLabel(),
                color =
                if (product.inSaleAvailable()) MaterialTheme.colors.getError()
                else MaterialTheme.colors.getPrimary(),
                style = priceTextTypography,
            )
            if (showTaxLabel == true) {
                // A null taxLabel adds nothing even when showTaxLabel is true.
                product.taxLabel?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colors.getSecondary(),
                        style = labelTextTypography,
                        modifier = Modifier.padding(
                            start = MainTheme.dimensions.Spacing8,
                            bottom = if (compact) 2.dp else 1.dp
                        )
                    )
                }
            }
            if (showDiscountLabel == true) {
                product.discountLabel?.let {
                    Text(
                        text = (it).uppercase(Locale.ROOT),
                        color = MaterialTheme.colors.getPrimary(),
                        style = labelTextTypography,
                        modifier = Modifier.padding(start = MainTheme.dimensions.Spacing8)
                    )
                }
            }
        }
    }
}
