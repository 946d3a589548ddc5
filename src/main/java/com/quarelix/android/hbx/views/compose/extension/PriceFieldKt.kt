/*
 * Shows a cart item's price in a right-aligned column. When the item has a discount, the original
 * price is struck through above the current price; otherwise only the current price appears.
 * Callers can override the colours of all three texts.
 */
package com.quarelix.android.hbx.views.compose.extension

import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.utils.hasDiscount
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.priceText
import com.tallatia.hbstore.compose.theme.color.secondaryText

@Composable
fun PriceField(item: CartItem? = null,
               color: Color = MaterialTheme.colors.onSurface,
               discountColor: Color = MaterialTheme.colors.secondaryText,
               priceColor: Color = MaterialTheme.colors.priceText) {
    // A null item draws nothing outside preview; in preview, sample prices stand in for the
    // missing data.
    if (item == null && !LocalInspectionMode.current) return
    Column(horizontalAlignment = Alignment.End)
    {
        // Preview always takes the discounted branch, so both the struck-through and the current
        // price are visible.
        if (LocalInspectionMode.current || (item != null && item.hasDiscount())) {
            val originalPrice = if (LocalInspectionMode.current) "US$ 50" else item?.originalPrice?.price ?: ""
            Text(text = originalPrice,
                style = MainTheme.typography.price,
                color = discountColor, textDecoration = TextDecoration.LineThrough, textAlign = TextAlign.Center)
            val price = if (LocalInspectionMode.current) "US$ 50" else item?.price?.price ?: ""
            Text(text = price,
                style = MainTheme.typography.price,
                color = color, textAlign = TextAlign.Center)
        } else {
            // Non-discounted prices use priceColor, while the discounted branch above shows its
            // current price in color instead; a missing price falls back to an empty string.
            val price = if (LocalInspectionMode.current) "US$ 50" else item?.price?.price ?: ""
            Text(text = price,
                style = MainTheme.typography.price,
                color = priceColor,
                textAlign = TextAlign.Center)
        }
    }
}
