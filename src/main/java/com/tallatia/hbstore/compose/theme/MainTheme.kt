package com.tallatia.hbstore.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * A custom object providing access to the app's theme.
 */
object MainTheme {

    /**
     * Resolved from the nearest LocalDimensions provider, so a subtree can override the spacing
     * values.
     */
    val dimensions: Dimension
        @Composable
        @ReadOnlyComposable
        get() = LocalDimensions.current

    val typography: HBXTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalTypography.current
}
