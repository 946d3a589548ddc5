/*
 * Draws a fixed-size rounded card with no elevation and an empty body, using the theme's card
 * dimensions and vertical spacing.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.Secondary

@Composable
internal fun CardContent() {
    // Background and content colour are both MaterialTheme.colors.Secondary, and the content
    // lambda is empty, so the card shows as a plain block of that colour.
    Card(
            modifier = Modifier
                    .padding(vertical = MainTheme.dimensions.Spacing12)
                    .size(MainTheme.dimensions.cardWidth, MainTheme.dimensions.cardHeight),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = MaterialTheme.colors.Secondary,
            contentColor = MaterialTheme.colors.Secondary,
            elevation = 0.dp) {

    }
}
