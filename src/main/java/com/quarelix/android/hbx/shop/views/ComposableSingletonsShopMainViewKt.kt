/*
 * Defines one shared composable lambda that draws a full-width horizontal divider.
 */
package com.quarelix.android.hbx.shop.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.color.dividerColor

/**
 * Draws a 1 dp tall spacer across the parent's width, filled with dividerColor from the current
 * MaterialTheme colors instead of a fixed color.
 */
val dividerSpacer: @Composable () -> Unit = {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(
                MaterialTheme.colors
                    .dividerColor
            )
    )
}
