/*
 * Builds a RoundCheckBoxColors from six colors, each with a default, so a caller overrides only
 * the ones it needs. The constructor is internal, so code outside the module gets instances
 * through this function.
 */
package com.quarelix.android.hbx.bag.view.roundedCheckbox

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("NOTHING_TO_INLINE")
object RoundCheckBoxDefaults {

    @Composable
    fun colors(
        selectedColor: Color = Color(0x24, 0xC7, 0x1F),
        disabledSelectedColor: Color = Color(0xDC, 0xDB, 0xDC),
        disabledUnselectedColor: Color = Color.Transparent,
        tickColor: Color = Color.Black,
        borderColor: Color = Color(0x35, 0x3D, 0x35),
        unSelectedBorderColor: Color = Color(0x35, 0x3D, 0x35)
    ): RoundCheckBoxColors =
        RoundCheckBoxColors(
            selectedColor,
            disabledSelectedColor,
            disabledUnselectedColor,
            tickColor,
            borderColor,
            unSelectedBorderColor
        )
}
