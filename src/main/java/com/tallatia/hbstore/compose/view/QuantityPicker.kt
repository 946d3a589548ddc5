/*
 * Shows a cart item's quantity in a fixed 80 by 34 dp field styled as a section field, and passes
 * the whole item to onQuantityTapped when the field is tapped.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.bag.view.SectionField

@Composable
fun QuantityPicker(
    item: CartItem?,
    onQuantityTapped: (item: CartItem) -> Unit
) {
    val modifier = Modifier.width(80.dp).height(34.dp)
    SectionField(
        modifier = modifier.clickable {
            // With no item the field still renders and takes taps, but a tap does nothing.
            if (item != null) {
                onQuantityTapped(item)
            }
        },
        style = MainTheme.typography.SubHeadMedium,
        color = getPrimary(MaterialTheme.colors),
        verticalPadding = MainTheme.dimensions.Spacing4,
        value = item?.quantity.toString()
    )
}
