/*
 * Holds six colors for a round check box and turns its enabled and selected flags into Compose
 * State values for the border, the fill and the tick. The border and fill getters pick one of four
 * cases and wrap the result with rememberUpdatedState. The returned State object then stays the
 * same across recompositions while its value follows the latest flags.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

@Stable
class RoundCheckBoxColors constructor(
    private val selectedColor: Color,
    private val disabledSelectedColor: Color,
    private val disabledUnselectedColor: Color,
    private val tickColor: Color,
    private val borderColor: Color,
    private val unSelectedBorderColor: Color
) {
    /**
     * For example, enabled with selected false gives unSelectedBorderColor. A disabled box borrows
     * the two disabled colors that the fill getter also uses.
     */
    @Composable
    fun roundCheckBoxBorderColor(enabled: Boolean, selected: Boolean): State<Color> {
        val color = if (enabled && selected) {
            borderColor
        } else if (enabled && !selected) {
            unSelectedBorderColor
        } else if (!enabled && selected) {
            disabledSelectedColor
        } else {
            disabledUnselectedColor
        }
        return rememberUpdatedState(newValue = color)
    }

    /**
     * When the box is enabled, selectedColor is returned whether or not it is selected, so the
     * fill changes with selection only when the box is disabled.
     */
    @Composable
    fun roundCheckBoxColors(enabled: Boolean, selected: Boolean): State<Color> {
        val color = if (enabled && selected) {
            selectedColor
        } else if (enabled && !selected) {
            selectedColor
        } else if (!enabled && selected) {
            disabledSelectedColor
        } else {
            disabledUnselectedColor
        }
        return rememberUpdatedState(newValue = color)
    }

    /**
     * remember without keys creates the state on the first composition at this call site and
     * returns that same object afterwards.
     */
    @Composable
    fun roundCheckBoxTickColor(): State<Color> {
        return remember {
            mutableStateOf(tickColor)
        }
    }

    /**
     * Compares only selectedColor, disabledSelectedColor and disabledUnselectedColor.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoundCheckBoxColors) return false

        if (selectedColor != other.selectedColor) return false
        if (disabledSelectedColor != other.disabledSelectedColor) return false
        if (disabledUnselectedColor != other.disabledUnselectedColor) return false

        return true
    }

    /**
     * Combines the same three colors as equals with the usual multiply-by-31 step, so instances
     * that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = selectedColor.hashCode()
        result = 31 * result + disabledSelectedColor.hashCode()
        result = 31 * result + disabledUnselectedColor.hashCode()
        return result
    }
}
