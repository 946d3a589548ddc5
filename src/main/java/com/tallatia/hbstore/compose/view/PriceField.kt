/*
 * Renders a cart item's price as right-aligned text in a single column. A discounted item gets two
 * lines and any other item gets one line in the regular colour. When the item is null outside
 * inspection mode, nothing is emitted. In inspection mode the two-line discounted layout is always
 * taken and fixed literal text is shown, so a preview displays both lines. The default colours are
 * read from MaterialTheme.colors, so they resolve against whatever theme wraps the call.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.layout.Arrangement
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
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.utils.hasPriceDiscount

@Composable
fun PriceField(
    item: CartItem?,
    totalColor: Color = MaterialTheme.colors.getError(),
    originalColor: Color = MaterialTheme.colors.getSecondary(),
    regularColor: Color = MaterialTheme.colors.getPrimary()
) {
    // A null item still renders in inspection mode, which is why every later read of item goes
    // through safe calls.
    if (item != null || LocalInspectionMode.current) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // A discounted item shows the struck-through original total above the current total
            if (LocalInspectionMode.current || (item != null && item.hasPriceDiscount())) {
                // In inspection mode item may be null, so the safe calls and the empty-string
                // fallback keep the text non-null when originalTotal or its display is missing.
                Text(
                    text = if (LocalInspectionMode.current) "US$ 50" else item?.originalTotal?.fractionDisplay
                        ?: "",
                    color = originalColor,
                    textDecoration = TextDecoration.LineThrough,
                    textAlign = TextAlign.End,
                    style = MainTheme.typography.HeadingMedium
                )
                Text(
                    text = if (LocalInspectionMode.current) "US$ 50" else item?.total?.fractionDisplay
                        ?: "",
                    color = totalColor,
                    textAlign = TextAlign.End,
                    style = MainTheme.typography.HeadingMedium
                )
            } else {
                // Items without a discount show only the current total, with no strike-through, in
                // regularColor instead of totalColor.
                Text(
                    text = if (LocalInspectionMode.current) "US$ 50" else item?.total?.fractionDisplay
                        ?: "",
                    color = regularColor,
                    textAlign = TextAlign.End,
                    style = MainTheme.typography.HeadingMedium
                )
            }
        }
    }
}
