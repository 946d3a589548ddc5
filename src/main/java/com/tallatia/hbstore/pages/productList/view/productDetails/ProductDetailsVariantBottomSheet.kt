/*
 * Shows a bottom sheet that lists product variants under a size heading and lets the user pick
 * one. ProductDetailsVariantBottomSheet draws a header with a centred title and a cancel label,
 * then a scrollable list with one VariantRow per variant. It marks each row as selected or best
 * fit by comparing the variant id with selectedId and bestFitId. Each row refreshes the variant's
 * stock status before reading it. The extension helpers at the end then choose the colours and the
 * low-stock label. Only rows for in-stock variants pass a tap on to onVariantSelected.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.product.Variant
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSuccess
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.zensatix.store.R

/**
 * With the default ids of 0, a row is marked only if a variant's id is 0. Tapping a row does not
 * change selectedId here, so the caller must pass the new id back in for the highlight to move.
 */
@Composable
fun ProductDetailsVariantBottomSheet(
    list: List<Variant>,
    selectedId: Long = 0,
    bestFitId: Long = 0,
    onDismiss: () -> Unit,
    onVariantSelected: (variant: Variant) -> Unit
) {
    // Closing the sheet and tapping the cancel label both end in the same onDismiss callback.
    GeneralBottomSheet(onDismiss = { onDismiss() }) {
        // The sheet's content is capped at half the available height, whatever the number of
        // variants.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .background(getBackground(MaterialTheme.colors)),
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = MainTheme.dimensions.Spacing16,
                        vertical = MainTheme.dimensions.Spacing12
                    )
            ) {
                // The source is remembered so it survives recomposition. Together with indication
                // = null on the cancel label, it gives no ripple on tap.
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(R.string.size),
                    color = getPrimary(MaterialTheme.colors),
                    style = MainTheme.typography.HeadingMedium,
                )

                // Aligning to CenterEnd inside the Box puts cancel on the right without moving the
                // centred title.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(interactionSource = interactionSource, indication = null) {
                            onDismiss()
                        },
                    text = stringResource(R.string.cancel),
                    color = getSecondary(MaterialTheme.colors),
                    style = MainTheme.typography.SubHeadMedium,
                )
            }
            GeneralSeparator()
            // weight(1f, fill = false) lets the list use the space below the header but shrink to
            // its content when short. verticalScroll makes it scroll once the rows exceed the
            // half-height cap.
            Column(
                modifier = Modifier
                    .padding(vertical = 14.dp)
                    .fillMaxHeight()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start
            ) {
                // Each variant is checked on its own, so if two variants share selectedId or
                // bestFitId, both rows are marked.
                list.forEach { variant ->
                    val isSelected = variant.id == selectedId
                    val isBestFit = variant.id == bestFitId
                    VariantRow(
                        variant = variant,
                        isSelected = isSelected,
                        isBestFit = isBestFit,
                        onSelected = onVariantSelected
                    )
                }
            }
        }
    }
}

/**
 * Draws one variant as three equal-width columns: a best-fit badge, the option text and a stock
 * reminder.
 */
@Composable
fun VariantRow(
    variant: Variant,
    isSelected: Boolean,
    isBestFit: Boolean,
    onSelected: (variant: Variant) -> Unit
) {
    // Make sure we update the stock status
    variant.updateStockStatus()

    // Only the selected row gets the alternate background; every other row uses the sheet's
    // background.
    val backgroundColor = if (isSelected) {
        getBackgroundHbx(MaterialTheme.colors)
    } else {
        getBackground(MaterialTheme.colors)
    }
    val interactionSource = remember { MutableInteractionSource() }

    // The background is applied before the padding, so it fills the whole row, padding included.
    // The clickable area also covers the padded row. Taps on sold-out variants are ignored.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor)
            .padding(
                horizontal = MainTheme.dimensions.Spacing16,
                vertical = 14.dp
            )
            .clickable(interactionSource = interactionSource, indication = null) {
                // Perform the onSelected if variant is in stock
                if (variant.isInStock) {
                    onSelected(variant)
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The left third stays empty when the row is not best fit. Because all three columns have
        // weight 1, the option text stays centred in every row.
        Row(
            modifier = Modifier.weight(1f)
        ) {
            if (isBestFit) {
                // The check icon and label are green-like success colours for in-stock variants
                // and turn placeholder grey when sold out.
                Image(
                    painter = painterResource(id = R.drawable.checked),
                    contentDescription = "",
                    modifier = Modifier
                        .size(MainTheme.dimensions.Spacing16),
                    colorFilter = ColorFilter.tint(variant.getBestFitColor())
                )
                Text(
                    modifier = Modifier
                        .padding(start = MainTheme.dimensions.Spacing8),
                    text = stringResource(R.string.best_fit),
                    color = variant.getBestFitColor(),
                    style = MainTheme.typography.BodySmall,
                )
            }
        }

        // The option text is greyed out for sold-out variants, matching the row being untappable.
        Text(
            modifier = Modifier
                .weight(1f),
            text = variant.optionDisplayText,
            color = variant.getVariantRowColor(),
            textAlign = TextAlign.Center,
            style = MainTheme.typography.BodyMedium,
        )

        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The small warning icon appears only when isLastStock is true, that is, with 1 or 2
            // units left and the flag set.
            if (variant.isLastStock()) {
                Image(
                    painter = painterResource(id = R.drawable.ic_last_stock),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = MainTheme.dimensions.Spacing8)
                        .size(12.dp),
                )
            }
            // Sold out is checked first, so a variant with no stock never shows the remaining
            // count. For example, in stock with availableQuantity 2 and the flag true shows the
            // "only few remaining" text with 2. With 3 units left, the text is empty.
            val reminderText = if (!variant.isInStock) {
                stringResource(R.string.sold_out)
            } else if (variant.isLastStock()) {
                stringResource(R.string.only_few_remaining, variant.availableQuantity)
            } else {
                // Empty string
                ""
            }

            // The reminder uses the error colour only for last stock. Sold-out text uses the
            // placeholder colour.
            Text(
                text = reminderText,
                color = variant.getReminderColor(),
                textAlign = TextAlign.End,
                style = MainTheme.typography.BodySmall,
            )
        }

    }
}

/**
 * Picks the badge colour from stock: success when in stock, placeholder otherwise.
 */
@Composable
fun Variant.getBestFitColor(): Color {
    return if (isInStock) {
        getSuccess(MaterialTheme.colors)
    } else {
        getTextPlaceholder(MaterialTheme.colors)
    }
}

/**
 * Picks the reminder colour: error for last stock, placeholder for every other case.
 */
@Composable
fun Variant.getReminderColor(): Color {
    return if (isLastStock()) {
        getError(MaterialTheme.colors)
    } else {
        getTextPlaceholder(MaterialTheme.colors)
    }
}

/**
 * Picks the option text colour: primary when in stock, placeholder when sold out.
 */
@Composable
fun Variant.getVariantRowColor(): Color {
    return if (isInStock) {
        getPrimary(MaterialTheme.colors)
    } else {
        getTextPlaceholder(MaterialTheme.colors)
    }
}

/**
 * Whether the available quantity is 1 or 2 and the remaining label should be shown
 */
fun Variant.isLastStock(): Boolean {
    // Both conditions must hold. Quantity 0 or 3 gives false, and any flag value other than true
    // gives false even with 1 or 2 units left.
    return availableQuantity in 1..2 && shouldShowRemainingLabel == true
}
