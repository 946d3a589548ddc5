/*
 * Lays out one bag row with the quantity picker at the start and the price column at the end. A
 * weighted empty Box between them takes all the leftover width, which pushes the two to opposite
 * edges.
 */
package com.quarelix.android.hbx.views.compose.extension

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quarelix.android.hbx.revamp.cart.CartItem

@Composable
fun BagPageInfo(item: CartItem?, onQuantityTapped: (CartItem) -> Unit) {
    Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        quantityPicker(item = item, onQuantityTapped = onQuantityTapped)
        Box(modifier = Modifier.weight(weight = 1f))
        PriceField(item = item)
    }
}
