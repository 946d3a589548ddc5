/*
 * Draws a small rounded label with coloured text, and draws nothing at all when the label is
 * empty. The text colour defaults to getErrorRed().
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getErrorRed

@Composable
fun productListingBadge(
    modifier: Modifier = Modifier,
    label: String,
    color: Color = getErrorRed()
) {
    // Returning early lets callers pass an empty label without checking it first.
    if (label.isEmpty())
        return

    // clip comes before background, so the background is painted with the 3dp rounded corners. The
    // caller's modifier is applied before both.
    Row(
        modifier = modifier
            .clip(shape = RoundedCornerShape(3.dp))
            .background(getBackground(MaterialTheme.colors))
            .padding(horizontal = 6.dp, vertical = MainTheme.dimensions.Spacing4),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.Start)
    ) {

        Text(
            text = label,
            color = color,
            textAlign = TextAlign.Center,
            style = MainTheme.typography.SubHeadMedium
        )
    }
}
