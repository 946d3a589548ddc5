/*
 * Defines a ripple theme with every alpha set to zero and no colour. A component given it shows no
 * press, hover, focus or drag ripple.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.jalritor.loginmodule.ui.compose.theme

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object CheckboxClearRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor() = Color.Unspecified

    @Composable
    override fun rippleAlpha() = RippleAlpha(
        draggedAlpha = 0.0f,
        focusedAlpha = 0.0f,
        hoveredAlpha = 0.0f,
        pressedAlpha = 0.0f,
    )
}
