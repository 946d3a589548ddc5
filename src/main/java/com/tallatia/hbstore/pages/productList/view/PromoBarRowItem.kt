/*
 * Shows the promo bar as a full-width row in the product grid and leaves the drawing to
 * PromoBarView. A tap on a bar entry returns the item and its position, which are forwarded as an
 * onPromobarItemClick action through onAction. The bar comes from the constructor, not from the
 * listing state.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.tallatia.hbstore.compose.helper.ignoreHorizontalParentPadding
import com.tallatia.hbstore.compose.view.PromoBarView
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem

class PromoBarRowItem(
    private val bar: PromoBar,
    private val onAction: (ProductsListingAction) -> Unit,
) : LazyGridItemContent {
    /**
     * Kept as a property so the callback given to PromoBarView stays the same object for the life
     * of this item. The position is forwarded unchanged.
     */
    private val promoBarItemClick = { item: PromoBarItem, index: Int ->
        onAction(ProductsListingAction.onPromobarItemClick(item, index))
    }

    @Composable
    override operator fun invoke(scope: LazyGridItemScope) {
        renderPromoBar()
    }

    @Composable
    private fun renderPromoBar() {
        // ignoreHorizontalParentPadding follows fillMaxWidth here, the reverse of the order the
        // filter row uses.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .ignoreHorizontalParentPadding(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PromoBarView(
                promoBar = bar,
                onBarClick = promoBarItemClick,
            )
        }
    }
}
