/*
 * Draws one row of a recent-scans list for a single Product: a fixed-size thumbnail, then brand,
 * name and selling price, plus the struck-through original price when the product is on sale, and
 * a small close icon at the far end. The whole row calls onItemSelected with the product, while
 * the close icon has its own click handler that calls onRemove with the same product. The
 * composable keeps no state of its own beyond the remembered interaction sources used to turn off
 * the click ripple.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.placeholder
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.utils.getImageHref
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.store.R

/**
 * The opt-in is needed because Glide's compose placeholder() helper, used below for both the
 * loading and error states, is marked experimental.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ScannerRecentScanItem(product: Product, onItemSelected: (Product) -> Unit, onRemove: (Product) -> Unit) {
    // Modifier order matters here: background is applied before padding, so the bottom Spacing16
    // gap is painted. Clickable comes after padding, so that gap is outside the tappable area. A
    // fresh remembered interaction source with a null indication gives a tap with no ripple.
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(colorResource(id = R.color.background))
        .padding(bottom = MainTheme.dimensions.Spacing16)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                onItemSelected(product)
            },
        )
        , contentAlignment = Alignment.TopStart) {
        // IntrinsicSize.Min makes the row only as tall as its tallest child, which is either the
        // 91dp image or the text column. That bounded height is what lets the nested fillMaxHeight
        // children stretch to match it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The url is null when the product has no images. In that case, and when loading
            // fails, the same background-colored placeholder is shown, so an empty or broken image
            // looks identical to one still loading.
            HbxGlideImage(
                url = product.images.firstOrNull()?.links?.getImageHref(false, false),
                modifier = Modifier
                    .size(70.dp, 91.dp),
                contentDescription = "",
                placeholder = placeholder(ColorPainter(MaterialTheme.colors.getBackgroundHbx())),
                errorPlaceholder = placeholder(ColorPainter(MaterialTheme.colors.getBackgroundHbx()))
            )
            Row(modifier = Modifier
                .padding(start = MainTheme.dimensions.Spacing16)
                .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the text column all width left after the close-icon column is
                // measured. Long brand or product names therefore wrap instead of pushing the icon
                // out of the row.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = MainTheme.dimensions.Spacing16),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier.padding(bottom = MainTheme.dimensions.Spacing4),
                        text = product.brandName,
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.SubHeadMedium,
                    )
                    Text(
                        modifier = Modifier.padding(bottom = MainTheme.dimensions.Spacing4),
                        text = product.name,
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.BodyMedium,
                    )
                    // When inSaleAvailable() is true, the selling price is drawn in the error
                    // color to mark the discount. Otherwise it uses the primary color like the
                    // other text.
                    Text(
                        text = product.sellingPrice.priceLabel(),
                        color = if (product.inSaleAvailable()) MaterialTheme.colors.getError() else MaterialTheme.colors.getPrimary(),
                        textAlign = TextAlign.Start,
                        style = MainTheme.typography.SubHeadMedium,
                    )
                    // The original price only appears for sale items, so the row grows taller for
                    // them. IntrinsicSize.Min above adjusts the row height to fit.
                    if (product.inSaleAvailable()) {
                        Text(
                            modifier = Modifier.padding(top = MainTheme.dimensions.Spacing4),
                            text = product.originalPrice.priceLabel(),
                            color = MaterialTheme.colors.getSecondary(),
                            textAlign = TextAlign.Start,
                            style = MainTheme.typography.SubHeadMedium.copy(
                                textDecoration = TextDecoration.LineThrough
                            )
                        )
                    }
                }
                // This column fills the row height, but with a single child SpaceBetween simply
                // places the icon at the top.
                Column(
                    modifier = Modifier
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The icon's own clickable, again without a ripple, calls onRemove, and only
                    // its 14dp area responds to that tap. Taps elsewhere on the row reach the
                    // outer Box's handler and select the product instead.
                    Image(
                        painter = painterResource(R.drawable.ic_scan_close),
                        contentDescription = "",
                        modifier = Modifier
                            .size(14.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    onRemove(product)
                                },
                            )
                    )
                }
            }
        }
    }
}
