/*
 * Draws a full-screen loading cover: the logo and the shared spinner stacked in a column, centered
 * both ways on the theme background. It holds no state and takes no callbacks, so the caller
 * decides when to show or remove it.
 */
package com.tallatia.hbstore.pages.morePage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator

/**
 * The cover a web page shows while it loads: the given logo over the shared progress indicator.
 */
@Composable
fun ViewPlaceholder(logo: ImageVector) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.getBackground()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the logo as decorative, so screen readers skip it.
        Image(imageVector = logo, contentDescription = null)
        GeneralProgressIndicator(modifier = Modifier)
    }
}
