/*
 * Draws one wishlist entry as a full-width tappable card with an optional delete icon, a product
 * thumbnail, the wishlist name with an optional edit icon, an item count and a caller-supplied
 * trailing slot. The view model's select-mode LiveData is observed during composition and decides
 * whether the delete and edit icons appear. Those icons and a long press call back into the view
 * model, while a plain tap goes to the caller's onWishlistClick. With a null model, no icons are
 * shown and a long press does nothing. ProductImage replaces the network image with a fixed-size
 * colour box in inspection mode.
 */
package com.quarelix.android.hbx.wishlist.views

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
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
import com.quarelix.android.hbx.views.compose.HbxGlideImage
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.placeholder
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.cardBackground
import com.tallatia.hbstore.compose.theme.color.imagePlaceholder
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R

/**
 * The caller's modifier is chained after the click handler and background, so any padding it adds
 * sits inside the clickable, coloured area rather than around it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun WishlistRow(
    modifier: Modifier = Modifier,
    model: WishlistMainViewModel?,
    shopWishList: ShopWishlist,
    signInLink: @Composable (Modifier) -> Unit = {},
    onWishlistClick: () -> Unit = {},
) {
    Box(Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .combinedClickable(
            onLongClick = {
                model?.onWishlistLongPress(null)
            },
            onClick = {
                onWishlistClick()
            })
        .background(MaterialTheme.colors.cardBackground)
        .then(modifier)) {

        Row(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {

            // observeAsState subscribes this composition to the LiveData, so toggling select mode
            // recomposes the row. A missing model or LiveData yields null, and the == true check
            // then treats null like false.
            val selectMode = model?.uiState?.selectMode?.observeAsState()?.value

            if (selectMode == true) {
                Column {
                    Image(
                        painter = painterResource(R.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable {
                                // Deletion hands the view model this row's wishlist, with null as
                                // the first argument.
                                model?.deleteWishlist(null, shopWishList)
                            }
                            .padding(end = MainTheme.spacing.bodySmall)
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(colorResource(R.color.transparent))
                    )
                }
            }

            // Render product image
            ProductImage(shopWishList)

            Column(modifier = Modifier
                .weight(1.0f)
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically)) {

                Row {
                    // Render wishlist name
                    Text(
                        text = if (LocalInspectionMode.current) "TESTTTTTT" else shopWishList.name ?: "",
                        style = MainTheme.typography.subtitle1,
                        modifier = Modifier,
                        color = colorResource(R.color.primary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )

                    // This observes the same LiveData a second time, so both checks see the same
                    // value in a given composition.
                    val selectMode1 = model?.uiState?.selectMode?.observeAsState()?.value

                    if (selectMode1 == true) {
                        // This empty box is a fixed gap between the name and the edit icon.
                        Box(modifier = Modifier
                            .width(MainTheme.spacing.iconSmall))

                        Image(
                            painter = painterResource(R.drawable.ic_wishlist_edit),
                            contentDescription = null,
                            modifier = Modifier
                                .clickable {
                                    model?.showEditWishlist(shopWishList)
                                }
                                .wrapContentWidth()
                                .height(17.dp)
                                .clip(CircleShape)
                                .background(colorResource(R.color.transparent))
                        )
                    }
                }

                // Render number of items in wishlist
                val selectedCount = if (model?.isSignedIn() == true) shopWishList.wishes?.size else model?.uiState?.listSize ?: 0
                // The count is the wishes list size when the user is signed in. Otherwise it is
                // uiState.listSize, and the elvis default of 0 applies only to that branch. For
                // example, a signed-in list with 3 wishes and an items string of "items" gives "3
                // ITEMS". uppercase() follows the default locale.
                val textSelected = "$selectedCount ${stringResource(id = R.string.items).uppercase()}"
                Text(
                    text = textSelected,
                    style = MainTheme.typography.caption,
                    modifier = Modifier.padding(top = MainTheme.spacing.small),
                    color = colorResource(R.color.primary),
                    textAlign = TextAlign.Start
                )
            }

            // The slot gets a modifier that centres it vertically in the row. The default lambda
            // draws nothing.
            signInLink(Modifier.align(Alignment.CenterVertically))
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun ProductImage(wishlist: ShopWishlist) {
    // Previews get a plain 94 by 122 dp box, so no image loading is attempted.
    if (LocalInspectionMode.current) {
        Box(
            Modifier
                .size(94.dp, 122.dp)
                .background(MaterialTheme.colors.imagePlaceholder)
        )
    } else {
        // A width of 94 dp at an aspect ratio of 0.7692308 gives a height of about 94 / 0.769 ≈
        // 122 dp, which matches the preview box. Both the loading and failure states show the same
        // placeholder colour, so a failed load looks like an image that is still loading.
        HbxGlideImage(
            model = wishlist.wishlistThumb,
            contentDescription = null,
            modifier = Modifier
                .width(94.dp)
                .aspectRatio(0.7692308F),
            placeholder = placeholder(ColorPainter(MaterialTheme.colors.imagePlaceholder)),
            failure = placeholder(ColorPainter(MaterialTheme.colors.imagePlaceholder))
        )
    }
}
