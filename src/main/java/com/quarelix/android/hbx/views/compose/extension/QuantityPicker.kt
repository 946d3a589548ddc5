/*
 * Shows a cart item's quantity in a fixed 80 by 34 dp SectionField and reports taps on it to the
 * caller.
 */
package com.quarelix.android.hbx.views.compose.extension

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.bag.view.SectionField
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.tallatia.hbstore.compose.theme.MainTheme

@Composable
fun QuantityPicker(item: CartItem?, onQuantityTapped: (CartItem) -> Unit) {
    val modifier = Modifier
            .width(80.dp)
            .height(34.dp)
    SectionField(
            modifier.clickable {
                // Taps are ignored while item is null, so onQuantityTapped only ever receives a
                // non-null CartItem.
                item?.let {
                    onQuantityTapped(item)
                }
            },
            MainTheme.dimens.sectionFieldSize,
            item?.quantity.toString()
    )
}
