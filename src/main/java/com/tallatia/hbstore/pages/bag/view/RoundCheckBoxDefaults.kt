/*
 * Builds RoundCheckBoxColors from default colors, and any of them can be replaced by a named
 * argument.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object RoundCheckBoxDefaults {

    /**
     * The two border defaults are the same value, so the border does not change with selection
     * unless the caller passes different ones. Each call builds a new instance and reads no
     * composition state.
     */
    @Composable
    fun colors(
        selectedColor: Color = Color(36, 199, 31),
        disabledSelectedColor: Color = Color(220, 219, 220),
        disabledUnselectedColor: Color = Color.Black,
        tickColor: Color = Color.White,
        borderColor: Color = Color(53, 61, 53),
        unSelectedBorderColor: Color = Color(53, 61, 53)
    ): RoundCheckBoxColors {
        return RoundCheckBoxColors(
            selectedColor = selectedColor,
            disabledSelectedColor = disabledSelectedColor,
            disabledUnselectedColor = disabledUnselectedColor,
            tickColor = tickColor,
            borderColor = borderColor,
            unSelectedBorderColor = unSelectedBorderColor
        )
    }
}
