package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel

/**
 * Renders the shipping estimates block of the product details list, reading the dates from the
 * view model on each composition.
 */
internal class ShipmentSectionContent(private val model: ProductDetailsViewModel) {

    @Composable
    fun LazyItemScope.showShipmentSection() {
        val modifier = Modifier.padding(
            top = MainTheme.dimensions.Spacing24,
            end = MainTheme.dimensions.Spacing20
        )
        // Reads the state values here so the item recomposes when the standard or express estimate
        // changes.
        ProductDetailsShipmentView(
            modifier = modifier,
            standardEst = model.standardEstimate.value,
            expressEst = model.expressEstimate.value
        )
    }

}
