/*
 * Holds the app's separator, spacing and button sizes in dp in one data class. The defaults mean
 * that Dimension() gives the standard set, and @Immutable tells Compose that instances never
 * change.
 */
package com.tallatia.hbstore.compose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class Dimension(
    val Separator: Dp = 1.dp,
    val Spacing32: Dp = 32.dp,
    val Spacing28: Dp = 28.dp,
    val Spacing24: Dp = 24.dp,
    val Spacing20: Dp = 20.dp,
    val Spacing16: Dp = 16.dp,
    val Spacing12: Dp = 12.dp,
    val Spacing8: Dp = 8.dp,
    val Spacing4: Dp = 4.dp,

    val GeneralButtonHeight: Dp = 46.dp,
    val ListingItemPadding: Dp = 14.dp,
)
