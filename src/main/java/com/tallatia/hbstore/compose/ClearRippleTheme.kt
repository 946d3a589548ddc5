/*
 * Holds one shared ripple configuration whose transparent color and zero alpha in all four states
 * make touch ripples invisible.
 */
package com.tallatia.hbstore.compose

import androidx.compose.material.RippleConfiguration
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.ui.graphics.Color

object ClearRippleTheme {
    val transparentRipple: RippleConfiguration = RippleConfiguration(
        color = Color.Transparent,
        rippleAlpha = RippleAlpha(0.0f, 0.0f, 0.0f, 0.0f)
    )
}
