/*
 * Exposes typography and dimensions through static composition locals and wraps content in
 * `MaterialTheme` with the palette chosen by `darkTheme`. Content must run inside
 * `NewLoginModuleTheme` for the colours to apply. `LoginModuleTheme.typography` and `dimensions`
 * fall back to fresh defaults when no provider exists.
 */
package com.jalritor.loginmodule.ui.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

object LoginModuleTheme {
    val dimensions: Dimension
        @Composable get() = dimensionLocal.current

    val typography: CustomTypograhy
        @Composable get() = typographyLocal.current
}

/**
 * A static local does not track individual reads. Providing a different value recomposes the whole
 * provided subtree.
 */
internal val typographyLocal =
    staticCompositionLocalOf {
        defaultTypography()
    }

internal val dimensionLocal =
    staticCompositionLocalOf {
        defaultDimension()
    }

private fun defaultDimension() = Dimension()

private fun defaultTypography(): CustomTypograhy = CustomTypograhy()

@Composable
fun NewLoginModuleTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        typographyLocal provides CustomTypograhy(),
        dimensionLocal provides Dimension(),
    ) {
        // `MaterialTheme` sits inside the provider, so `content` sees both the custom locals and
        // the Material colours.
        MaterialTheme(
            colors = if (darkTheme) darkColors else lightColors,
            content = content,
        )
    }
}
