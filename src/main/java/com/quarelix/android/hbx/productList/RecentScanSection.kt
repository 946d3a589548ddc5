/*
 * Content lambda for an animated-visibility block inside a ConstraintLayout that draws the
 * recent-scan list button. It builds a modifier chain that reports the button's width into the
 * shared Dp state, applies the theme's content padding, and attaches the given constraint
 * reference using ConstrainToParent. Clicking the button launches a coroutine in the supplied
 * scope that clears all recent scans through the fragment's view model.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.quarelix.android.hbx.productList.views.TopListButton
import com.tallatia.hbstore.compose.theme.MainTheme
import kotlinx.coroutines.CoroutineScope

class RecentScanSection(
    private val scope: ConstraintLayoutScope,
    private val density: Density,
    private val reference: ConstrainedLayoutReference,
    private val coroutineScope: CoroutineScope,
    private val fragment: BarcodeScannerFragment,
    private val state: MutableState<Dp>
) : Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: Composer?, int: Int) {
        // Trace events are emitted only while a composition trace is running, and the start and
        // end calls must stay paired around the body.
        if (isTraceInProgress()) {
            traceEventStart(
                1713097753,
                int,
                -1,
                "com.quarelix.android.hbx.productList.BarcodeScannerFragment.ScannerMainView.<anonymous>.<anonymous>.<anonymous> (BarcodeScannerFragment.kt:282)"
            )
        }
        // constrainAs is only available inside ConstraintLayoutScope, hence with(scope).
        // onGloballyPositioned comes before padding, so the tracked width includes the padding.
        val modifier = with(scope) {
            Modifier
                .onGloballyPositioned(
                    WidthTracker(
                        density = density,
                        widthState = state,
                    )
                )
                .padding(MainTheme.dimensions(composer, 6).contentPadding)
                .constrainAs(
                    ref = reference,
                    constrainBlock = ConstrainToParent
                )
        }
        TopListButton(
            modifier = modifier,
            clickCallback = LaunchViewModelAction(
                scope = coroutineScope,
                fragment = fragment,
            ),
            composer,
            0,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
