/*
 * Shows one wishlist in a row that can be swiped from end to start to reveal a fixed-width remove
 * label on an error-coloured background. Tapping that label asks the view model to delete the
 * wishlist, and tapping the row selects it. The `enabled` flag turns swiping on or off.
 */
package com.quarelix.android.hbx.wishlist.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.themeColor
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R

import de.charlex.compose.RevealDirection
import de.charlex.compose.RevealSwipe

@Composable
fun WishlistDraggableRow(
    modifier: Modifier = Modifier,
    wishlist: ShopWishlist? = null,
    viewModel: WishlistMainViewModel? = null,
    enabled: Boolean = true
) {
    // One width sets both the reveal distance and the hidden box size, so the revealed area
    // exactly fits the label; changing only one would leave a gap or clip it.
    val rowWidth = 75.dp
    // The caller's modifier comes after full width and wrap height, so it can narrow or extend
    // those defaults.
    RevealSwipe(
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .then(modifier),
        enableSwipe = enabled,
        shape = RoundedCornerShape(0.dp),
        maxRevealDp = rowWidth,
        directions = setOf(RevealDirection.EndToStart),
        backgroundCardEndColor = colorResource(R.color.error),
        hiddenContentEnd = {
            Box(
                modifier = with(Modifier.size(rowWidth)) {
                    // The `with` block returns its receiver unchanged, so the box modifier is just
                    // the square size.
                    this
                },
                contentAlignment = Alignment.Center
            ) {
                // The label is aligned to the centre end, which overrides the box's centred
                // alignment for this child.
                Text(
                    stringResource(R.string.remove),
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterEnd)
                        .clickable {
                            // This passes null as the first argument and the current wishlist as
                            // the second; with no view model the tap does nothing.
                            viewModel?.deleteWish(null, wishlist)
                        },
                    color = themeColor(MaterialTheme.colors)
                )

            }
        }
    ) {
        // The smart cast lets the non-null wishlist reach the row, and the foreground is drawn
        // only when one exists.
        if (wishlist != null) {
            WishlistRow(
                modifier = Modifier
                    .padding(MainTheme.spacing.rowPadding)
                    .background(color = themeColor(MaterialTheme.colors))
                    .clickable {
                        viewModel?.selectWishlist(wishlist)
                    },
                viewModel = viewModel,
                wishlist = wishlist,
                iconContent = {
                    Icon(
                        ImageVector.vectorResource(R.drawable.ic_drag_wishlist_icon),
                        contentDescription = null
                    )
                }) {
                // This trailing lambda calls `selectWishlist` with no argument, unlike the row
                // click above.
                viewModel?.selectWishlist()
            }
        }

    }
}
