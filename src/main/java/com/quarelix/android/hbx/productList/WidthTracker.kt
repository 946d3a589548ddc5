/*
 * Layout callback that converts each reported pixel width to Dp with the given density and stores
 * it in the shared state through BarcodeScannerFragment.setDpStateValue; for example, 300 px at
 * density 2 gives 150 dp.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

class WidthTracker(
    private val density: Density,
    private val widthState: MutableState<Dp>
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        BarcodeScannerFragment.setDpStateValue(
            state = widthState,
            value = density.toDp(layoutCoordinates.size.width),
        )
    }
}
