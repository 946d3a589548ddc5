/*
 * Constraint block used for the recent-scan list button: its bottom edge is linked to the parent's
 * top, and its start and end to the parent's sides.
 */
package com.quarelix.android.hbx.productList

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainToParent : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.bottom.linkTo(
            anchor = constrainScope.parent.top,
        )
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
        )
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
        )
    }
}
