/*
 * Holds the colors a round checkbox draws with, and turns the enabled and checked flags into a
 * fill color and a border color. Each result is wrapped in rememberUpdatedState, so a caller keeps
 * one State object across recompositions while its value follows the latest flags. The tick color
 * is handed out as a remembered mutable State, and the drawing code reads all three States.
 */
package com.quarelix.android.hbx.bag.view.roundedCheckbox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

@Immutable
class RoundCheckBoxColors internal constructor(
    private val selectedColor: Color,
    private val disabledSelectedColor: Color,
    private val disabledUnselectedColor: Color,
    private val tickColor: Color,
    private val borderColor: Color,
    private val unSelectedBorderColor: Color
) {
    /**
     * The border color depends on both flags: enabled and checked gives borderColor, enabled and
     * unchecked gives unSelectedBorderColor, disabled and checked gives disabledSelectedColor, and
     * disabled and unchecked gives disabledUnselectedColor.
     */
    @Composable
    internal fun roundCheckBoxBorderColor(isEnabled: Boolean, isChecked: Boolean): State<Color> {

        return rememberUpdatedState(
            if (isEnabled && isChecked) {
                borderColor
            } else if (isEnabled && isChecked.not()) {
                unSelectedBorderColor
            } else if (isEnabled.not() && isChecked) {
                disabledSelectedColor
            } else
                disabledUnselectedColor
        )
    }

    /**
     * When enabled, the fill is selectedColor whether or not the box is checked. When disabled,
     * the fill is disabledSelectedColor or disabledUnselectedColor, depending on the checked flag.
     */
    @Composable
    internal fun roundCheckBoxColors(isEnabled: Boolean, isChecked: Boolean): State<Color> {

        return rememberUpdatedState(
            if (isEnabled && isChecked) {
                selectedColor
            } else if (isEnabled && isChecked.not()) {
                selectedColor
            } else if (isEnabled.not() && isChecked) {
                disabledSelectedColor
            } else
                disabledUnselectedColor
        )
    }

    @Composable
    internal fun roundCheckBoxTickColor(): State<Color> {
        return remember { mutableStateOf(tickColor) }
    }

    /**
     * Equality and hashCode read the same three colors, so any two instances that compare equal
     * also hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is RoundCheckBoxColors) return false

        if (selectedColor != other.selectedColor) return false
        if (disabledSelectedColor != other.disabledSelectedColor) return false
        if (disabledUnselectedColor != other.disabledUnselectedColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = selectedColor.hashCode()
        result = 31 * result + disabledSelectedColor.hashCode()
        result = 31 * result + disabledUnselectedColor.hashCode()
        return result
    }
}
