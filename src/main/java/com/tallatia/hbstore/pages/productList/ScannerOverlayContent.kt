/*
 * Draws the animated product sheet inside a ConstraintLayout as a full-width LazyColumn pinned to
 * the parent's top through the given reference. Its rows come from ProductItemsBuilder. The
 * AnimatedVisibilityScope receiver means the sheet is only built within an AnimatedVisibility
 * block, which shows and hides it.
 */
package com.tallatia.hbstore.pages.productList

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
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class ScannerOverlayContent(
    private val scope: ConstraintLayoutScope,
    private val reference: ConstrainedLayoutReference,
    private val products: List<Product>,
    private val fragment: BarcodeScannerFragment
) {
    @Composable
    fun AnimatedVisibilityScope.buildVisibleContent() {
        // Height can shrink to zero for an empty list and grows with its rows up to 135 dp.
        // Padding comes after the background, so the background also covers the padded area.
        val sheetModifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 0.dp, max = 135.dp)
            .background(MaterialTheme.colors.getBackground())
            .padding(horizontal = MainTheme.getDimension().padding)

        val sheetConstraints = with(scope) {
            sheetModifier.constrainAs(reference) {
                top.linkTo(parent.top)
                end.linkTo(parent.end)
                start.linkTo(parent.start)
            }
        }
        // Keyed on products and fragment, so a new list rebuilds the item builder, while
        // recompositions with the same inputs reuse it.
        LazyColumn(
            modifier = sheetConstraints,
            content = remember(products, fragment) { ProductItemsBuilder(products, fragment) }
        )
    }
}
