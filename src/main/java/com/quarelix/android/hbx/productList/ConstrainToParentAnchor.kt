/*
 * Pins a composable to its parent's top and links its start and end to the parent's edges, so it
 * is centered horizontally at the default bias.
 */
package com.quarelix.android.hbx.productList

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentAnchor : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
