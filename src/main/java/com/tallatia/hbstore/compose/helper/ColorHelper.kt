/*
 * Turns hex strings and product label display types into Compose colors, falling back to a given
 * color or to theme colors when no specific match applies.
 */
package com.tallatia.hbstore.compose.helper

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSuccess
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.DisplayType

@Composable
fun String.getColorFromHex(fallback: Color): Color {
    return try {
        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on anything else,
        // so any unparsable string, including an empty one, yields the fallback.
        Color(android.graphics.Color.parseColor(this))
    } catch (e: Exception) {
        fallback
    }
}

@Composable
fun getProductLabelColor(type: DisplayType?): Color {
    // A null type has no branch of its own, so it takes the else branch along with any unlisted
    // type.
    return when (type) {
        DisplayType.HIGHLIGHT -> MaterialTheme.colors.getSuccess()
        DisplayType.SPECIAL -> MaterialTheme.colors.getError()
        DisplayType.DISCLAIMER -> MaterialTheme.colors.getSecondary()
        else -> MaterialTheme.colors.getPrimary()
    }
}
