/*
 * Constraint block for a region spanning from the parent's top down to one of two lower anchors,
 * chosen by whether the product list is empty. The product list is captured when the block is
 * built, so a changed list needs a new instance.
 */
package com.quarelix.android.hbx.productList

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductListConstraint(
    private val products: List<Product>,
    private val listReference: ConstrainedLayoutReference,
    private val emptyReference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(
            anchor = constrainScope.parent.top,
        )
        // With products the bottom meets the list's top; with an empty list it meets the
        // empty-state reference's top instead.
        if (products.isNotEmpty()) {
            constrainScope.bottom.linkTo(
                anchor = listReference.top,
            )
        } else {
            constrainScope.bottom.linkTo(
                anchor = emptyReference.top,
            )
        }
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
        )
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
        )
        // fillToConstraints makes the height span exactly from the parent's top to the chosen
        // anchor instead of wrapping the content.
        constrainScope.height = Dimension.fillToConstraints
    }
}
