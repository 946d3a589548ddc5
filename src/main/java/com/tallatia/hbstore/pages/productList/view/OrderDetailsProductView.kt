/*
 * Draws one product line of an order as a tappable card: a fixed-size image on the left, then
 * brand, name and optional size in a flexible column, and quantity and prices in a right-aligned
 * column. Every value comes straight from the passed AddedToBagDisplayObject, and the only
 * optional parts are the size row, the quantity and the crossed-out original price. Taps on any
 * part of the card go to onViewClick. The view keeps no state of its own besides the remembered
 * interaction source.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.placeholder
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.productList.models.AddedToBagDisplayObject
import com.zensatix.store.R

/**
 * The caller's modifier is chained after the background and click handler. Any padding it adds
 * therefore sits inside the coloured, clickable area rather than outside it.
 */
@Composable
internal fun OrderDetailsProductView(
    modifier: Modifier = Modifier,
    item: AddedToBagDisplayObject,
    onViewClick: () -> Unit
) {
    // indication = null turns off the press ripple, so a tap shows no visual feedback. The
    // interaction source is remembered so it survives recomposition.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.background)).clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() },
                onClick = { onViewClick() }
            )
            .then(modifier)
    ) {
        // IntrinsicSize.Min gives the row a fixed height equal to its tallest child, which is
        // usually the 122dp image. The inner row's fillMaxHeight needs that bound to stretch the
        // text columns to the same height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // In a Compose preview, the Glide loader is replaced by a plain box of the same
            // 94x122dp size and placeholder colour, so previews render without network loading.
            if (LocalInspectionMode.current) {
                Box(
                    modifier = Modifier
                        .size(94.dp, 122.dp)
                        .background(MaterialTheme.colors.getTextPlaceholder())
                )
            } else {
                // The same solid placeholder painter is passed for both loading and error. A
                // missing or failed image URL therefore looks identical to one that is still
                // loading.
                HbxGlideImage(
                    modifier = Modifier.size(94.dp, 122.dp),
                    url = item.image,
                    contentDescription = null,
                    placeholder = placeholder(
                        ColorPainter(
                            MaterialTheme.colors.getTextPlaceholder()
                        )
                    ),
                    errorPlaceholder = placeholder(ColorPainter(MaterialTheme.colors.getTextPlaceholder()))
                )

            }
            // The start padding separates the text from the image. fillMaxHeight only works
            // because the parent row has an intrinsic height.
            Row(
                modifier = Modifier
                    .padding(
                        start = MainTheme.dimensions.Spacing16
                    )
                    .fillMaxHeight()
            ) {
                // weight(1f) gives this column all width left after the right-hand column is
                // measured at its natural size. Long names wrap here instead of pushing the prices
                // off screen.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            end = MainTheme.dimensions.Spacing16
                        )
                ) {
                    // The brand is upper-cased at display time, so the model can hold it in any
                    // case.
                    Text(
                        modifier = Modifier.padding(bottom = MainTheme.dimensions.Spacing4),
                        text = item.brand.uppercase(),
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.SubHeadMedium,
                    )
                    Text(
                        text = item.name,
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.SubHeadMedium,
                    )
                    // An empty variant string removes the whole size row, including its label.
                    if (item.variant.isNotEmpty()) {
                        Row {
                            // The label is the localised size string upper-cased with a colon
                            // appended. Both label and value drop the platform font padding and
                            // take the same top padding, so the two differently styled texts start
                            // at the same height.
                            Text(
                                modifier = Modifier
                                    .padding(top = MainTheme.dimensions.Spacing16)
                                    .height(IntrinsicSize.Max),
                                text = stringResource(R.string.size).uppercase() + ":",
                                color = MaterialTheme.colors.getPrimary(),
                                style = MainTheme.typography.BodySmall.copy(
                                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                                ),
                            )
                            Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing4))
                            Text(
                                modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16),
                                text = item.variant,
                                color = MaterialTheme.colors.getPrimary(),
                                style = MainTheme.typography.SubHeadMedium.copy(
                                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                                ),
                            )
                        }
                    }
                }
                Column(
                    horizontalAlignment = Alignment.End
                ) {
                    // The quantity line is skipped for an empty qty. Otherwise it reads as the
                    // localised short label, a colon and the value, for example qty "2" gives the
                    // label followed by ": 2".
                    if (item.qty.isNotEmpty() )
                        Text(
                            modifier = Modifier.padding(bottom = MainTheme.dimensions.Spacing4),
                            text = stringResource(R.string.quantity_short) + ": " + item.qty,
                            color = MaterialTheme.colors.getPrimary(),
                            textAlign = TextAlign.End,
                            style = MainTheme.typography.SubHeadMedium,
                        )

                    // When an original price is to be shown, the selling price turns to the error
                    // colour to mark it as reduced; otherwise it uses the primary colour.
                    Text(
                        text = item.sellingPrice,
                        color = if (item.shouldShowOriginalPrice) MaterialTheme.colors
                            .getError() else MaterialTheme.colors.getPrimary(),
                        textAlign = TextAlign.End,
                        style = MainTheme.typography.SubHeadMedium,
                    )
                    // The original price only appears alongside a reduced selling price, struck
                    // through and in the secondary colour beneath it.
                    if (item.shouldShowOriginalPrice)
                        Text(
                            text = item.originalPrice,
                            color = MaterialTheme.colors.getSecondary(),
                            textAlign = TextAlign.End,
                            style = MainTheme.typography.SubHeadMedium.copy(
                                textDecoration = TextDecoration.LineThrough
                            )
                        )
                }
            }
        }
    }
}
