/*
 * Constraint block that anchors a composable's bottom to the parent's bottom and constrains it
 * between the parent's start and end, centring it horizontally.
 */
package com.quarelix.android.hbx.productList

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainToStartAnchor : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.bottom.linkTo(
            anchor = constrainScope.parent.bottom,
        )
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
        )
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
        )
    }
}
