/*
 * Shows a product's ID as secondary-coloured text, prefixed by the localized product_id label and
 * a colon.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

@Composable
fun ProductIdInfo(product: Product?) {
    // A null product still renders the label and colon followed by nothing. Inspection mode
    // returns a fixed literal and skips stringResource entirely.
    Text(
        text = if (LocalInspectionMode.current)
            "Product ID: 284169"
        else (stringResource(R.string.product_id) + ": " + (product?.productId ?: "")),
        color = MaterialTheme.colors.getSecondary(),
        style = MainTheme.typography.SubHeadMedium
    )
}
