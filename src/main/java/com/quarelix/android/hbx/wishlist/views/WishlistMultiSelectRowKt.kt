/*
 * Renders one wishlist as a selectable row. WishlistMultiSelectRow gives WishlistRow a click
 * handler that toggles this wishlist's id in the view model. It also gives a trailing slot that
 * shows the selected drawable only when selected is true. Because selected comes from the caller,
 * the drawable changes only after the caller recomposes with the updated selection.
 */
package com.quarelix.android.hbx.wishlist.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R

@Composable
fun WishlistMultiSelectRow(
    viewModel: WishlistMainViewModel,
    shopWishlist: ShopWishlist,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    // The theme padding is applied before the caller's modifier, so both paddings add up on the
    // row.
    val modifier2 = Modifier.padding(MainTheme.current().padding()).then(modifier)
    val onClick = { toggleWishlistSelection(viewModel,shopWishlist)  }
    WishlistRow(
        modifier = modifier2,
        model = viewModel,
        shopWishList = shopWishlist,
        signInLink = {
            if (selected)
                Image(
                    painterResource(id = R.drawable.wishlist_selected),
                    null,
                    modifier = modifier
                        .size(dimensionResource(id = R.dimen.common_horizontal_padding))
                        .fillMaxHeight()
                )
        },
        onWishlistClick = onClick
    )
}

/**
 * Toggling is handed entirely to the view model's toggleSelectedId with the whole wishlist.
 */
private fun toggleWishlistSelection(model: WishlistMainViewModel, wishlist: ShopWishlist) {
    model.toggleSelectedId(wishlist)
}
