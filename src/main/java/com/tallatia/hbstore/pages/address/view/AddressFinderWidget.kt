/*
 * Draws a rounded, tappable bar holding a search icon and an address finder label, and calls
 * onClick when any part of the bar is tapped. The whole composition runs inside MainTheme, which
 * supplies the spacing, typography and colour values. The click is set on the container, so the
 * icon and text add no handlers of their own.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.zensatix.store.R

@Composable
fun AddressFinderWidget(
    onClick: () -> Unit
) {
    // MainTheme wraps this widget, so it applies its own theme rather than depending on the
    // caller's.
    MainTheme {
        // Padding comes before background and clickable, so the outer margins are neither tinted
        // nor clickable. Only the rounded area inside them reacts to taps.
        val containerModifier = Modifier
            .padding(
                start = MainTheme.dimensions.Spacing16,
                end = MainTheme.dimensions.Spacing16,
                bottom = MainTheme.dimensions.Spacing8
            )
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.getSeparator(), RoundedCornerShape(10.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )

        Row(
            modifier = containerModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding is applied before the size, so the icon stays at 16dp by 16dp. It occupies
            // 16dp plus twice Spacing16 across and 16dp plus twice Spacing8 down.
            val itemModifier = Modifier
                .padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = MainTheme.dimensions.Spacing8
                )
                .width(16.dp)
                .height(16.dp)

            Image(
                painter = painterResource(id = R.drawable.ic_search_secondary),
                contentDescription = "",
                modifier = itemModifier
            )

            // The text has no modifier, so it sits right after the icon's end padding and is only
            // as wide as its content.
            Text(
                text = stringResource(id = R.string.address_finder),
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.BodyMedium,
            )
        }
    }
}
