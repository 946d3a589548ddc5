/*
 * Measures a constraint layout's children through a Measurer2 and returns a layout whose placement
 * is delegated to ConstraintPlacementBlock, which reuses the placeables filled in here. Reading
 * the two boolean states inside measure subscribes this pass to them, so flipping either one, as
 * RemeasureAction does with the requester state, triggers a new measure.
 */
package com.tallatia.hbstore.pages.productList

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class ConstraintMeasurePolicy(
    private val remeasureState: MutableState<Boolean>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val measureFlags: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Filled by performMeasure and passed to the placement block, so placement uses exactly
        // the placeables measured in this pass.
        val placeables = mutableMapOf<Measurable, Placeable>()
        // Reading the states makes this measure pass observe them.
        @Suppress("UNUSED_EXPRESSION")
        remeasureState.value
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            measureFlags
        )

        @Suppress("UNUSED_EXPRESSION")
        remeasureRequesterState.value
        return layout(
            layoutSize.width,
            layoutSize.height,
            placementBlock = ConstraintPlacementBlock(measurer, measurables, placeables)
        )
    }
}
