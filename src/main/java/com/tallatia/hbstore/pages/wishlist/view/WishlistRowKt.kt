/*
 * Draws one wishlist as a row with an optional delete icon, a thumbnail, the name and an item
 * count, followed by a caller-supplied trailing slot. A tap calls onRowClick, and a long press
 * asks the optional view model to enter edit mode. When the model's isEditMode LiveData reads
 * true, delete and rename icons appear, and each one passes this row's ShopWishlist back to the
 * model. ProductImage loads the thumbnail through Glide, but in preview it draws a plain box. With
 * a null model no edit controls ever show, and the count falls back to 0 for users who are not
 * logged in.
 */
package com.tallatia.hbstore.pages.wishlist.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.placeholder
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.wishlist.model.WishListMode
import com.tallatia.hbstore.pages.wishlist.viewModel.WishlistMainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R

/**
 * The caller's modifier is chained after combinedClickable and background through then, so any
 * padding the caller adds lands inside the touch area and the painted background, not around them.
 */
@Composable
fun WishlistRow(
    modifier: Modifier = Modifier,
    model: WishlistMainViewModel?,
    shopWishList: ShopWishlist,
    trailingContent: @Composable (Modifier) -> Unit = {},
    onRowClick: () -> Unit = {}
) {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .combinedClickable(
                // a long press switches to edit mode unless the list is in add mode
                onLongClick = {
                    if (model?.mode != WishListMode.ADD) {
                        // With a null model the mode check passes, because null differs from ADD,
                        // but the safe call then does nothing, so long presses have no effect.
                        model?.enterEditMode()
                    }
                },
                onClick = {
                    onRowClick()
                }
            )
            .background(MaterialTheme.colors.getBackground())
            .then(modifier)
    ) {

        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // This observes the edit (selection) mode. With no model there is nothing to observe, so the row
            // always stays in its non-edit layout.
            val isEditMode =
                model?.uiState?.isEditMode?.observeAsState()

            // The delete column is added only on an observed true; a null state or a LiveData with
            // no value yet keeps the row in its normal layout.
            if (isEditMode?.value == true) {
                Column {

                    Image(
                        modifier = Modifier
                            .clickable {
                                // The row only hands its own list to the model here; whether and
                                // how the list is removed is decided by the view model.
                                model?.requestRemoveWishlist(shopWishList)
                            }
                            .padding(end = MainTheme.dimensions.Spacing8)
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(color = colorResource(id = R.color.transparent)),
                        painter = painterResource(id = R.drawable.ic_delete),
                        contentDescription = null
                    )
                }
            }
            // Because the thumbnail follows the optional delete column, edit mode shifts it right
            // by the 24 dp icon plus its Spacing8 end padding.
            ProductImage(shopWishList)

            // weight(1f) gives the text column whatever width the thumbnail and trailing content
            // leave, so a long name wraps and then ellipsizes instead of pushing the trailing slot
            // out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp)
                    .align(Alignment.CenterVertically)
            ) {
                Row {
                   // In inspection mode fixed sample text is shown; otherwise a null name renders
                   // as an empty string.
                   Text(
                       text = if(LocalInspectionMode.current) "TESTTTTTT" else (shopWishList.name?:""),
                       modifier = Modifier,
                       color = colorResource(id = R.color.primary),
                       style = MainTheme.typography.BodyMedium,
                       maxLines = 2,
                       overflow = TextOverflow.Ellipsis,
                   )

                    // The true check can only pass when model is non-null, which is why the click
                    // lambda below calls the model without a safe call.
                    if(model?.uiState?.isEditMode?.observeAsState()?.value == true) {
                        // An empty fixed-width box serves as the gap between the name and the
                        // rename icon.
                        Box(modifier = Modifier.width(MainTheme.dimensions.Spacing8))

                        Image(
                            modifier = Modifier
                                .clickable {
                                    // Hands this row's list to the model as the target of the
                                    // name-edit tap.
                                    model.tapWishlistNameEditButton(shopWishList)
                                }
                                .wrapContentWidth()
                                .height(17.dp)
                                .clip(CircleShape)
                                .background(color = colorResource(id = R.color.transparent)),
                            painter = painterResource(id = R.drawable.ic_wishlist_edit),
                            contentDescription = null
                        )
                    }
                }

                // For a logged-in user the count comes from this list's own wishes.
                // Otherwise it comes from the shared itemCount in uiState, and it reads 0 when
                // there is no model.
                Text(
                    text = "${
                        if (model?.isLoggedIn == true) shopWishList.wishes?.size
                        else (model?.uiState?.itemCount ?: 0)
                    } ${stringResource(id = R.string.items)}",
                    color = colorResource(id = R.color.primary),
                    style = MainTheme.typography.HeadingXLarge,
                    modifier = Modifier.padding(top = MainTheme.dimensions.Spacing4),
                    textAlign = TextAlign.Start
                )



            }

            // The trailing slot gets a modifier that centers it vertically in the row, and the
            // slot must apply that modifier itself for the alignment to take effect.
            trailingContent(
                Modifier
                    .align(Alignment.CenterVertically)
            )
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun ProductImage(wishlist: ShopWishlist) {
    // In preview no image request is made; a fixed 94 by 122 dp box in the same background colour
    // stands in for the thumbnail.
    if(LocalInspectionMode.current) {
        Box(
            modifier = Modifier
                .size(94.dp, 122.dp)
                .background(MaterialTheme.colors.getBackgroundHbx())
        )
    }
    else {
        // The aspect ratio is width over height, so the 94 dp width gives a height of about 124 dp
        // (94 / 0.76). Both the loading and error placeholders paint the same colour, so a slow
        // thumbnail and a failed one look alike.
        HbxGlideImage(
            url = wishlist.wishlistThumb,
            contentDescription = null,
            modifier = Modifier
                .width(94.dp)
                .aspectRatio(0.76f),
            placeholder = placeholder(
                ColorPainter(MaterialTheme.colors.getBackgroundHbx())
            ),
            errorPlaceholder = placeholder(
                ColorPainter(MaterialTheme.colors.getBackgroundHbx())
            ),
        )
    }
}
