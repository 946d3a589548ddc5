/*
 * Renders the header block of a product details screen as a vertical stack: the brand, name and
 * details label, uppercased, then the price row, the saved-amount line and any promotion labels.
 * ProductDetailsNameView lays these out in that order and delegates the price row to
 * PriceFieldView and the savings line to YouSavedRow. isHighlighted switches the name and price
 * between their selected and default typography. Each block reads the Product directly and is
 * skipped when its source value is absent.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration

import com.quarelix.android.hbx.productList.views.ProductPromotionLabels
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.primaryTextColor
import com.tallatia.hbstore.compose.theme.color.saleColor
import com.tallatia.hbstore.compose.theme.color.secondaryTextColor
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.store.R

// Show brand name, product name, details label, price and promotion labels

@Composable
fun ProductDetailsNameView(
    modifier: Modifier = Modifier,
    product: Product,
    isHighlighted: Boolean,
    onBrandClick: () -> Unit
) {
    // The caller's modifier is chained with then after the full width, wrap height and background
    // modifiers, so it adds to them instead of replacing them. Padding passed by the caller
    // therefore falls inside the painted background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor(colors = MaterialTheme.colors))
            .then(modifier),
        horizontalAlignment = Alignment.Start
    ) {
        // The brand text is the only tappable element in this block, and a tap forwards to
        // onBrandClick.
        Text(
            text = product.brandName.uppercase(),
            modifier = Modifier.clickable(
                interactionSource = remember {
                    // The interaction source is remembered so it survives recomposition. Because
                    // indication is null, a tap shows no ripple.
                    MutableInteractionSource()
                },
                indication = null
            ) {
                onBrandClick.invoke()
            },
            color = primaryTextColor(
                colors = MaterialTheme.colors
            ),
            style = MainTheme.typography.brand
        )
        // isHighlighted chooses between the nameSelected and nameDefault styles.
        Text(
            text = product.name.uppercase(),
            modifier = Modifier.padding(
                top = MainTheme.spacing.small
            ),
            color = primaryTextColor(
                colors = MaterialTheme.colors
            ),
            style = if (isHighlighted) MainTheme.typography.nameSelected else MainTheme.typography.nameDefault
        )
        // The details line appears only when detailsDisplayLabel is non-null. An empty string
        // still produces a padded, empty Text.
        product.detailsDisplayLabel?.let {
            Text(
                text = it.uppercase(),
                modifier = Modifier.padding(
                    top = MainTheme.spacing.small
                ),
                color = secondaryTextColor(colors = MaterialTheme.colors),
                style = MainTheme.typography.detailsDefault
            )
        }

        //Price field
        PriceFieldView(
            modifier = Modifier
                .padding(top = MainTheme.spacing.medium)
                .fillMaxWidth(),
            priceTextTypography = if (isHighlighted) MainTheme.typography.priceSelected else MainTheme.typography.priceDefault,
            labelTextTypography = MainTheme.typography.labelDefault,
            product = product
        )

        //Saved amount
        YouSavedRow(
            product = product,
            isHighlighted = isHighlighted
        )

        //Promotion labels
        if (product.promotionLabels.isNotEmpty()) {
            // The wrapping column supplies medium top spacing. It is emitted only for a non-empty
            // label list, so no gap is left when there are no promotions.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        top = MainTheme.spacing.medium
                    ),
                horizontalAlignment = Alignment.Start
            ) {
                ProductPromotionLabels(promotionLabels = product.promotionLabels)
            }
        }
    }
}

/**
 * YouSavedRow emits one line only when savedAmount is non-null. It formats the amount into the
 * saved_amount string resource, uppercases the result and appends discountLabel in parentheses.
 * For example, if the resource yields "You saved 20" and the label is "-20%", the line reads "YOU
 * SAVED 20 (-20%)". The style is always the brand typography.
 */
@Composable
fun YouSavedRow(product: Product, isHighlighted: Boolean) {
    product.savedAmount?.let {
        val text = stringResource(id = R.string.saved_amount, it.amount)
        val savedAmount = text.uppercase()
        val discountLabel = savedAmount + " (" + product.discountLabel + ")"
        // Uppercasing the combined string also uppercases the discount label, which the earlier
        // step left untouched.
        Text(
            text = discountLabel.uppercase(),
            modifier = Modifier.padding(
                top = MainTheme.spacing.small
            ),
            color = primaryTextColor(
                colors = MaterialTheme.colors
            ),
            style = MainTheme.typography.brand
        )
    }
}

/**
 * PriceFieldView lays out the prices in a vertically centred Row. showTaxLabel is nullable, and
 * only an explicit true shows the tax label.
 */
@Composable
fun PriceFieldView(
    modifier: Modifier = Modifier,
    priceTextTypography: TextStyle,
    labelTextTypography: TextStyle,
    product: Product,
    showTaxLabel: Boolean? = true
) {
    // The early return emits no Row at all, so the caller's modifier, including its padding, takes
    // up no space for a product without a price.
    if (!product.hasPrice()) return
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When a sale applies, the selling price is drawn in the sale colour.
        if (product.inSaleAvailable()) {
            Text(
                text = product.sellingPrice.priceLabel(),
                color = saleColor(colors = MaterialTheme.colors),
                style = priceTextTypography
            )
            // The original price follows with small start spacing. It uses a copy of the same
            // typography with a line-through, so both prices keep matching sizes.
            Text(
                text = product.originalPrice.priceLabel(),
                modifier = Modifier.padding(start = MainTheme.spacing.small),
                color = secondaryTextColor(colors = MaterialTheme.colors),
                style = priceTextTypography.copy(
                    textDecoration = TextDecoration.LineThrough
                ),
            )
        } else {
            // Without a sale, only the selling price is shown, in the primary text colour.
            Text(
                text = product.sellingPrice.priceLabel(),
                color = primaryTextColor(colors = MaterialTheme.colors),
                style = priceTextTypography
            )
        }
        // Comparing with == true is required for a Boolean?, and it treats null the same as false.
        if (showTaxLabel == true) {
            // The tax label is appended after the prices, uppercased, and only when it is
            // non-null.
            product.taxLabel?.let { taxLabel ->
                Text(
                    text = taxLabel.uppercase(),
                    modifier = Modifier.padding(
                        start = MainTheme.spacing.small
                    ),
                    color = secondaryTextColor(colors = MaterialTheme.colors),
                    style = labelTextTypography
                )
            }
        }
    }
}
