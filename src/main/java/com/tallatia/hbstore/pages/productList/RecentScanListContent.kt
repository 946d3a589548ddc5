/*
 * Draws a TopListButton inside a ConstraintLayout scope. Its modifier reports the button's
 * laid-out height in dp to the fragment through the shared MutableState, then pads the button and
 * constrains it against the parent. A click launches the view model's startScanning on the
 * supplied coroutine scope.
 */
package com.tallatia.hbstore.pages.productList

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.view.TopListButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RecentScanListContent(
    private val scope: ConstraintLayoutScope,
    private val density: Density,
    private val reference: ConstrainedLayoutReference,
    private val coroutineScope: CoroutineScope,
    private val fragment: BarcodeScannerFragment,
    private val state: MutableState<Dp>
) {
    @Composable
    fun composeRecentScanList(animatedVisibilityScope: AnimatedVisibilityScope) = with(animatedVisibilityScope) {
        // constrainAs is only available inside ConstraintLayoutScope, so the modifier is built
        // within the stored scope.
        val modifier = with(scope) {
            // onGloballyPositioned comes before padding, so the reported height includes the
            // Spacing16 padding above and below.
            Modifier
                // Stores the measured height of the list in dp
                .onGloballyPositioned { coordinates ->
                    fragment.updateDpState(state, with(density) { coordinates.size.height.toDp() })
                }.padding(MainTheme.dimensions.Spacing16)
                .constrainAs(reference) {
                    // The bottom links to the parent's top, so the button sits just above the
                    // layout's top edge, centred between its sides.
                    bottom.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
        }
        TopListButton(
            modifier = modifier,
            onClick = {
                coroutineScope.launch {
                    fragment.viewModel.startScanning()
                }
            }
        )
    }
}
