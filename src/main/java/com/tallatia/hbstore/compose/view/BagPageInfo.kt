/*
 * Lays out one bag row with the quantity picker at the start and the price at the end, passing the
 * same possibly null item to both.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quarelix.android.hbx.revamp.cart.CartItem

@Composable
fun BagPageInfo(item: CartItem?, onQuantityTapped: (item: CartItem) -> Unit) {
    Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        QuantityPicker(item = item, onQuantityTapped = onQuantityTapped)

        // The weighted empty Box takes up all the width left over, which pushes PriceField to the
        // far end of the row.
        Box(modifier = Modifier.weight(1f))

        PriceField(item)
    }
}
