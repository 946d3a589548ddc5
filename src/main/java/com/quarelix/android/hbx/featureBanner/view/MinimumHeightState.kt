/*
 * Holds an optional minimum height in Compose state, so composables that read height recompose
 * when it is set.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp

class MinimumHeightState(initialHeight: Dp? = null) {
    private val heightState: MutableState<Dp?> = mutableStateOf(initialHeight)

    var height: Dp?
        get() = heightState.value
        set(value) { heightState.value = value }
}
