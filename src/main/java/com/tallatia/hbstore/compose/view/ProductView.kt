/*
 * Lays out a cart item as a row with a fixed-size cover image on the left and a text column on the
 * right. The column holds the brand, the name, an optional size line and caller-supplied content.
 * The image URL comes from the product's cover image through getImageHref, which is told whether
 * the device is on Wi-Fi. ProductViewImageSize sets the image box, REGULAR unless the caller picks
 * another size. In inspection mode, fixed literals replace the brand, name and size values.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.utils.getImageHref
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.store.R

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ProductView(
    item: CartItem?,
    size: ProductViewImageSize = ProductViewImageSize.REGULAR,
    additionalView: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val product = item?.product
    // This runs on every recomposition because it is not wrapped in remember, so a change of
    // network shows up the next time the view recomposes.
    val isNetworkConnectedWifi = Connectivity.isConnectedWifi(context)
    // The result is null when item, product or coverImage is null.
    val imageUrl = product?.coverImage?.getImageHref(
        isNetworkConnectedWifi,
        false
    )
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A null URL becomes an empty string, and Modifier.size still reserves the full box, so
        // the text column does not shift left when there is no picture.
        HbxGlideImage(
            imageUrl ?: "",
            null,
            modifier = Modifier.size(size.width, size.height)
        )
        Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // The brand is upper-cased, but the name below is shown as stored. A null brand yields
            // empty text, yet the line and the spacer after it still take space.
            Text(
                text = if (LocalInspectionMode.current)
                    "LMC".uppercase() else product?.brandName?.uppercase().orEmpty(),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.HeadingMedium
            )
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing4))
            Text(
                text = if (LocalInspectionMode.current)
                    "TECH PK COLLAR LONG SLEEVE T-SHIRT".uppercase() else product?.name.orEmpty(),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.HeadingMedium
            )
            // The value comes from the variant's option display text. If it is null or empty, the
            // whole size row and its spacer are skipped, so the name is followed directly by
            // additionalView.
            val sizeText = if (LocalInspectionMode.current) "L".uppercase() else item?.variant?.optionDisplayText
            if (!sizeText.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label is the localized size string plus a colon and space. It uses
                    // SubHeadMedium while the value uses BodyMedium.
                    Text(
                        text = stringResource(R.string.size) + ": ",
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.SubHeadMedium
                    )
                    Text(
                        text = sizeText,
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.BodyMedium
                    )
                }
            }
            // Caller content is drawn last in the text column, so it always sits under the brand,
            // the name and any size row.
            additionalView()
        }
    }
}
