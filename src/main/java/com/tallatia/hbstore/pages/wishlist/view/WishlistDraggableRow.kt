/*
 * Draws one wishlist as a row that slides from end to start to uncover a fixed-width remove action
 * on a red card. RevealSwipe holds both layers: the hidden end panel sends the wishlist to the
 * view model's removal request, and the foreground shows WishlistRow, whose taps go to
 * onWishlistTapped. Every callback goes through the optional view model, so without one the row
 * draws but ignores taps. The enabled flag switches off only the swipe, not the taps.
 */
package com.tallatia.hbstore.pages.wishlist.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.pages.wishlist.viewModel.WishlistMainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist

import de.charlex.compose.RevealDirection
import de.charlex.compose.RevealSwipe

import com.zensatix.store.R

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WishlistDraggableRow(
    modifier: Modifier = Modifier,
    wishlist: ShopWishlist? = null,
    viewModel: WishlistMainViewModel? = null,
    enabled: Boolean = true
) {
    // One width both sizes the hidden panel and caps how far the row slides, so the panel is fully
    // in view exactly at the swipe limit; changing only one would leave a gap or clip the label.
    val revealedCardWidth = 75.dp
    // The caller's modifier is chained after full width and wrap-content height, so it adds to
    // those base sizes.
    RevealSwipe(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .then(modifier),
        hiddenContentEnd = {
            // Revealed "remove" action behind the swiped row
            Box(modifier = Modifier.size(revealedCardWidth)) {
                // Remembered so the same source survives recomposition; with indication set to
                // null the tap draws no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                val columnModifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Center)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        // Does nothing when no view model is given; requesting the removal asks to
                        // confirm it.
                        viewModel?.requestRemoveWishlist(wishlist)
                    }
                Text(
                    text = stringResource(id = R.string.remove),
                    modifier = columnModifier,
                    color = MaterialTheme.colors.getBackground()
                )
            }
        },
        maxRevealDp = revealedCardWidth,
        enableSwipe = enabled,
        directions = setOf(RevealDirection.EndToStart),
        shape = RoundedCornerShape(0.dp),
        backgroundCardEndColor = colorResource(id = R.color.error)
    ) {
        // With a null wishlist the foreground has no content, yet the swipe panel and its remove
        // tap still exist.
        wishlist?.let {

            val interactionSource = remember { MutableInteractionSource() }
            // Background comes before padding, so the padded area is filled too and the red card
            // stays covered until swiped; clickable before padding makes that whole area react to
            // taps.
            val columnModifier = Modifier
                .background(MaterialTheme.colors.getBackground())
                .clickable(interactionSource = interactionSource, indication = null) {
                    viewModel?.onWishlistTapped(wishlist)
                }
                .padding(MainTheme.dimensions.Spacing16)

            // Both the row's own click and WishlistRow's click open the wishlist.
            WishlistRow(
                modifier = columnModifier,
                model = viewModel,
                shopWishList = wishlist,
                trailingContent = ComposableSingletons.WishlistDraggableRowKt.composableLambda,
                onRowClick = {
                    viewModel?.onWishlistTapped(wishlist)
                },
            )
        }
    }
}
