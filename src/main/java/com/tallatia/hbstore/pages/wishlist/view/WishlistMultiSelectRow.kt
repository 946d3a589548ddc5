/*
 * Shows a wishlist row in multi-select mode by passing it to WishlistRow, adding a checkmark as
 * trailing content only while isSelected is true, and sending each row tap to the view model's
 * toggleSelected. The caller supplies isSelected, so the checkmark changes only when the caller
 * recomposes with a new value.
 */
package com.tallatia.hbstore.pages.wishlist.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.tallatia.hbstore.pages.wishlist.viewModel.WishlistMainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist

import com.zensatix.store.R

@Composable
fun WishlistMultiSelectRow(viewModel: WishlistMainViewModel, shopWishlist: ShopWishlist, isSelected: Boolean, modifier: Modifier = Modifier) {
    WishlistRow(modifier,
        viewModel,
        shopWishlist,
        trailingContent = { modifier ->
            if(isSelected) {
                // The null contentDescription makes accessibility services treat the checkmark as
                // decorative, so they do not announce the selected state.
                Image(modifier = Modifier.size(dimensionResource(id = R.dimen.common_horizontal_padding)).fillMaxHeight(), painter = painterResource(id = R.drawable.wishlist_selected), contentDescription = null)
            }
        },
        onRowClick = { viewModel.toggleSelected(shopWishlist) }
    )
}
