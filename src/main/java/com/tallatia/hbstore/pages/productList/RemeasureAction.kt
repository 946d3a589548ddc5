/*
 * Forces a constraint layout to measure again by toggling the requester state, which invalidates
 * the measure pass that reads it, and by flagging the constraint set as changed.
 */
package com.tallatia.hbstore.pages.productList

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class RemeasureAction(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : Function0<Unit> {
    override fun invoke() {
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
