package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.view.ProductListingHeader
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel

/**
 * Header of the details page, reading its title, subtitle, links, footer and expanded flag from
 * the view model.
 */
internal class ProductDetailsHeaderItem(private val model: ProductDetailsViewModel) {
    @Composable
    fun LazyItemScope.Content() {
        ProductListingHeader(
            modifier = Modifier.padding(
                top = MainTheme.dimensions.Spacing12,
                end = MainTheme.dimensions.Spacing16,
                bottom = MainTheme.dimensions.Spacing16
            ),
            title = model.headerTitle.value,
            style = MainTheme.typography.BodyMedium,
            subtitle = model.subtitle.value,
            links = model.links,
            footer = model.footer.value,
            firstVisibleIdx = model.listState.e(),
            isSectionExpanded = model.isExpanded.value,
            onExpanded = { },
            onClick = { model.dispatch(ProductDetailsAction.OnGeneralLinkClick(it)) },
            onReadMoreClick = { model.isExpanded.value = true },
            onCollapseClick = {
                model.isExpanded.value = false
                model.listState.h(Int.MAX_VALUE)
            },
        )
    }
}
