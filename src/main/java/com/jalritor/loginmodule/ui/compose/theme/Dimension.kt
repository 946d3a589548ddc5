package com.jalritor.loginmodule.ui.compose.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Holds shared spacing, separator and button sizes. Padding steps run from 4dp to 32dp, mostly in
 * 4dp increments.
 */
data class Dimension(
    val Separator: Dp = 1.dp,
    val PaddingXXLarge: Dp = 32.dp,
    val PaddingXLarge: Dp = 24.dp,
    val PaddingLarge: Dp = 20.dp,
    val PaddingNormal: Dp = 16.dp,
    val PaddingSmall: Dp = 12.dp,
    val PaddingXSmall: Dp = 8.dp,
    val PaddingXXSmall: Dp = 4.dp,
    val buttonHeight: Dp = 50.dp,
)
