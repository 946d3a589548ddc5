/*
 * Supplies the content of an animated-visibility block: a lazy column of recent products whose
 * rows come from ProductListItems. The column is placed through the constraint layout scope and
 * reference handed in by the caller. Its placement therefore works only when it is invoked inside
 * that ConstraintLayout's content, where the reference belongs to the scope.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class RecentProductsSection(
    private val scope: ConstraintLayoutScope,
    private val reference: ConstrainedLayoutReference,
    private val products: List<Product>,
    private val fragment: BarcodeScannerFragment,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
    ) {
        // The row builder is remembered on products and fragment, so a new ProductListItems is
        // created only when one of them changes. The constrain block is remembered without keys
        // and keeps its first instance for the life of this composition.
        LazyColumn(
            modifier =
                with(scope) {
                    // heightIn lets the column shrink to nothing and grow to at most 135dp, after
                    // which its rows scroll inside it. The background comes before the padding, so
                    // the colour also fills the horizontal padding strip.
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 0.dp, max = 135.dp)
                        .background(color = MaterialTheme.colors.backgroundColor)
                        .padding(horizontal = MainTheme.spacing.small)
                        .constrainAs(
                            ref = reference,
                            constrainBlock = remember { ConstrainToStartAnchorLambda },
                        )
                },
            content = remember(products, fragment) { ProductListItems(products, fragment) },
        )
    }
}
