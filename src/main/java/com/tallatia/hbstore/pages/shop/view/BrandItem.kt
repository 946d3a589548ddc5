/*
 * Renders one brand as a row showing its taxon_name at a width the caller gives. A tap passes that
 * same Taxonomy back through onItemClick.
 */
package com.tallatia.hbstore.pages.shop.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.sdk.api.model.symfony.Taxonomy

@Composable
fun BrandItem(
    item: Taxonomy,
    width: Float,
    onItemClick: (Taxonomy) -> Unit
) {
    // The Float width becomes dp here, so 120f gives a 120.dp row. Padding comes before clickable,
    // so only the area inside the Spacing4 inset responds to taps. indication = null shows no
    // ripple, and the remembered source keeps one interaction source across recompositions.
    Row(
        modifier = Modifier
            .width(width.dp)
            .fillMaxHeight()
            .background(getBackground(MaterialTheme.colors))
            .padding(MainTheme.dimensions.Spacing4)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onItemClick(item) }
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = item.taxon_name,
            style = MainTheme.typography.BodyMedium,
            color = getPrimary(MaterialTheme.colors)
        )
    }
}
