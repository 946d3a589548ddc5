/*
 * Renders a product's ID as an uppercased label made of a localized string resource, a colon and
 * the ID, styled with the theme's body1 typography and product ID color. In Compose previews a
 * fixed sample string is shown instead, so the product is not read.
 */
package com.quarelix.android.hbx.views.compose.extension

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.productIdTextColor
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

@Composable
fun ProductIdInfo(product: Product?) {
    val productIdTextStyle = MainTheme.typography.body1

    val inspectionMode = LocalInspectionMode.current
    // A null product or null productId leaves nothing after the colon, so only the uppercased
    // label and colon appear.
    val productIdText = when {
        // Sample text for previews
        inspectionMode -> "Product ID: 284169"
        else -> "${stringResource(id = R.string.product_id)}: ${product?.productId ?: ""}"
    }.uppercase()

    Text(
            text = productIdText,
            color = MaterialTheme.colors.productIdTextColor,
            style = productIdTextStyle
    )
}
