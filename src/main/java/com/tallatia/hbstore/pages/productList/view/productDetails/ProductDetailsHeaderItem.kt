/*
 * Builds the same-brand header as one lazy item by passing the view model's current title,
 * description, links and disclaimer to ProductListingHeader, and sends description link taps back
 * as OnGeneralLinkClick actions. Expansion state is held with remember inside the item, so it
 * starts again collapsed whenever the item is composed anew.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.view.ProductListingHeader
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel

/**
 * Header of the same-brand row, reading its title, description, links and footer from the view
 * model; the show-more flag and line limit are kept per item.
 */
internal class ProductDetailsHeaderItem(private val model: ProductDetailsViewModel) {
    @Composable
    fun LazyItemScope.Content() {
        // The description starts at three lines; "more" is offered once it overflows.
        var maxLines by remember { mutableIntStateOf(3) }
        // showMore turns true only when the header reports overflow, and the more tap clears it
        // while lifting maxLines to Int.MAX_VALUE; for example a five-line description first shows
        // three lines plus more, then all five with no more link.
        var showMore by remember { mutableStateOf(false) }
        ProductListingHeader(
            modifier = Modifier.padding(
                top = MainTheme.dimensions.Spacing12,
                end = MainTheme.dimensions.Spacing16,
                bottom = MainTheme.dimensions.Spacing16
            ),
            title = model.title.value,
            titleStyle = MainTheme.typography.BodyMedium,
            description = model.description.value,
            links = model.ctas,
            footer = model.disclaimer.value,
            maxLines = maxLines,
            showMore = showMore,
            onTitleVisibilityChange = { },
            onDescriptionLinkClick = { model.emitAction(ProductDetailsAction.OnGeneralLinkClick(it)) },
            onDescriptionHasOverflow = { showMore = true },
            onDescriptionMoreClick = {
                showMore = false
                maxLines = Int.MAX_VALUE
            },
        )
    }
}
