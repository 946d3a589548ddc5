/*
 * Exposes the app's dimensions and typography through static composition locals, and wraps content
 * in MaterialTheme with a light or dark palette. Reading MainTheme.dimensions or
 * MainTheme.typography returns whatever the nearest MainTheme(...) call provides. Outside one, the
 * locals fall back to fresh default instances.
 */
package com.tallatia.hbstore.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import com.tallatia.hbstore.compose.theme.color.darkColors
import com.tallatia.hbstore.compose.theme.color.lightColors

/**
 * A custom object providing access to the app's theme.
 */
object MainTheme {

    /**
     * ReadOnlyComposable fits these getters because they only read a composition local and emit
     * nothing.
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

/**
 * With a static local, changing the provided value recomposes the whole provided subtree instead
 * of tracking each reader, which suits values that seldom change.
 */
internal val LocalDimensions = staticCompositionLocalOf { Dimension() }

internal val LocalTypography = staticCompositionLocalOf { HBXTypography() }

/**
 * Provides the app's dimensions and typography, and the light or dark palette, to [content].
 */
@Composable
fun MainTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalDimensions provides Dimension(),
        LocalTypography provides HBXTypography(),
    ) {
        // darkTheme defaults to the system setting, so the palette follows the device unless a
        // caller passes a value.
        MaterialTheme(
            colors = if (darkTheme) darkColors else lightColors,
            content = content,
        )
    }
}
