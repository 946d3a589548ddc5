/*
 * Constraint block for the product list that runs from the parent's top down to a reference and
 * fills the width between the parent's sides.
 */
package com.tallatia.hbstore.pages.productList

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ListConstraints(
    private val products: List<Product>,
    private val topReference: ConstrainedLayoutReference,
    private val emptyReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            top.linkTo(parent.top)

            // When there are products, the list ends at topReference; when the list is empty, it
            // ends at emptyReference instead.
            if (products.isNotEmpty()) {
                bottom.linkTo(topReference.top)
            } else {
                bottom.linkTo(emptyReference.top)
            }

            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
        }
    }
}
