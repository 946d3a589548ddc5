/*
 * Stateless constraint block that pins a composable to the parent's bottom and links its sides to
 * the parent's edges.
 */
package com.tallatia.hbstore.pages.productList

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainToParentBottom : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
