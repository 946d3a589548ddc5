/*
 * Draws one cart entry as a row: a caller-supplied edit-mode slot, then the shared ProductView at
 * its big image size. Inside ProductView's content slot, the disclaimer block, the product id info
 * and the bag page info are stacked with theme item spacing between them. The cart item may be
 * null. In that case the disclaimer block is skipped, and the null item is still passed on to
 * ProductView and bagPageInfo. SectionField is a separate bordered field that shows a text value
 * at its start and a tinted dropdown image at its end.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.unit.Dp

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.views.compose.ProductViewImageSize
import com.quarelix.android.hbx.views.compose.ProductView
import com.quarelix.android.hbx.views.compose.extension.bagPageInfo
import com.quarelix.android.hbx.views.compose.extension.disclaimerAndSpecial
import com.quarelix.android.hbx.views.compose.extension.ProductIdInfo
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.contentBackground
import com.tallatia.hbstore.compose.theme.color.fieldBorder
import com.tallatia.hbstore.compose.theme.color.textPrimary
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

@Composable
fun CartProductView(
    modifier: Modifier = Modifier,
    cartItem: CartItem?,
    onQuantityTapped: (CartItem) -> Unit,
    editModeBox: @Composable () -> Unit
) {
    // The product is read once here so the disclaimer branch below can check it for null without
    // touching the cart item again.
    val product: Product? = cartItem?.product
    // The background comes before the caller's modifier in the chain. Any padding the caller adds
    // therefore sits inside the painted area rather than outside it.
    Row(modifier = Modifier.background(MaterialTheme.colors.contentBackground).then(modifier), verticalAlignment = Alignment.CenterVertically) {
        // The edit-mode slot is emitted first, so it appears to the left of the product view and
        // is centred vertically with it.
        editModeBox()
        ProductView(cartItem, ProductViewImageSize.BIG) {
            // The leading spacer sits inside this let, so a null product leaves neither the
            // disclaimer nor an extra gap.
            product?.let {
                Spacer(modifier = Modifier.height(MainTheme.dimensions.itemSpacing))
                it.disclaimerAndSpecial()
            }
            Spacer(modifier = Modifier.height(MainTheme.dimensions.itemSpacing))
            com.quarelix.android.hbx.views.compose.extension.ProductIdInfo()
            Spacer(modifier = Modifier.height(MainTheme.dimensions.itemSpacing))
            // The possibly-null cart item and the quantity callback are passed straight through,
            // so quantity taps are handled by whoever supplies onQuantityTapped.
            bagPageInfo(cartItem = cartItem,  onQuantityTapped = onQuantityTapped)
        }
    }
}

@Composable
fun SectionField(modifier: Modifier = Modifier, verticalPadding: Dp = MainTheme.dimensions.itemSpacing, value: String) {
    // The border is chained after the caller's modifier. It therefore outlines whatever size and
    // padding the caller sets.
    Box(
        modifier = modifier.border(BorderStroke(MainTheme.dimensions.borderWidth, MaterialTheme.colors.fieldBorder))
    ) {
        // The text fills the box width. Its height comes from verticalPadding, which defaults to
        // the theme item spacing, plus the text line.
        Text(
            // Preview shows a placeholder value
            text = if (LocalInspectionMode.current) "1" else value,
            color = MaterialTheme.colors.textPrimary,
            style = MainTheme.typography.body,
            modifier = Modifier
                .padding(horizontal = MainTheme.dimensions.contentPadding, vertical = verticalPadding)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.CenterStart)
        )
        // The image is drawn after the text, so it overlays the end of the box. It has no content
        // description, so accessibility services treat it as decorative. Because padding is
        // applied after align, the icon is inset from the end by contentPadding.
        Image(
            painterResource(R.drawable.variant_dropdown),
            contentDescription = null,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.textPrimary),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = MainTheme.dimensions.contentPadding))
    }
}
