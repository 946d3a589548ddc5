/*
 * Constrain block linking a composable's top, start and end to the matching edges of its parent.
 */
package com.tallatia.hbstore.pages.productList

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToTopBar : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.end.linkTo(scope.parent.end)
        scope.start.linkTo(scope.parent.start)
    }
}
