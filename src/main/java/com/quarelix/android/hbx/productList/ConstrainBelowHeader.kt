/*
 * Constraint block that sets a composable's bottom edge on the given header's top and ties its
 * start and end to the parent.
 */
package com.quarelix.android.hbx.productList

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBelowHeader(
    private val headerReference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.bottom.linkTo(
            anchor = headerReference.top,
        )
        // Linking both start and end to the parent centres the element horizontally whenever it is
        // narrower than the parent.
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
        )
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
        )
    }
}
