/*
 * Renders one shopping-bag line item, plus a bordered field with a dropdown icon. CartProductView
 * lays out a row with a caller-supplied edit-mode slot first, then a ProductView whose content
 * slot stacks the disclaimer, the product id and the bag-page info, separated by spacers. The
 * quantity callback passes straight through to BagPageInfo. SectionField draws text on the left
 * and a tinted dropdown icon on the right, inside a rounded border. Both read spacing and
 * typography from MainTheme and colours from MaterialTheme.colors extensions.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.BagPageInfo
import com.tallatia.hbstore.compose.view.ProductView
import com.tallatia.hbstore.compose.view.ProductViewImageSize
import com.tallatia.hbstore.compose.view.DisclaimerAndSpecial
import com.tallatia.hbstore.compose.view.ProductIdInfo
import com.zensatix.store.R

@Composable
@Suppress("FunctionName")
fun CartProductView(
    modifier: Modifier = Modifier,
    cartItem: CartItem?,
    onQuantityTapped: (CartItem) -> Unit,
    editModeBox: @Composable () -> Unit,
) {
    // Null when either cartItem or its product is null; the disclaimer block is skipped in that
    // case, but ProductIdInfo still receives the null.
    val product = cartItem?.product

    // Because the background comes before the caller's modifier, it also fills any padding the
    // caller adds.
    Row(
        modifier = Modifier.background(color = MaterialTheme.colors.getBackground()).then(modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // With Arrangement.Start, the edit-mode slot sits at the left edge, ahead of the product
        // view.
        editModeBox()

        // ProductView receives the possibly null cartItem, and the trailing lambda supplies the
        // content shown with it.
        ProductView(
            cartItem,
            ProductViewImageSize.BIG,
        ){
            //Disclaimer View
            product?.let {
                // This spacer lives inside the let, so no empty gap appears above ProductIdInfo
                // when there is no product.
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing12))
                DisclaimerAndSpecial(it)
            }

            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing12))
            ProductIdInfo(product)

            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing12))
            // The callback expects a non-null CartItem, so BagPageInfo decides when it can be
            // invoked.
            BagPageInfo(cartItem, onQuantityTapped)
        }
    }
}

@Composable
@Suppress("FunctionName")
fun SectionField(
    modifier: Modifier = Modifier,
    style: TextStyle = MainTheme.typography.BodyMedium,
    color: Color = MaterialTheme.colors.getPrimary(),
    verticalPadding: Dp = MainTheme.dimensions.Spacing12,
    value: String
) {
    // The text and the icon overlap in the Box, and the icon is drawn last, so it sits on top of
    // the right end of the full-width text area.
    Box(
        modifier = modifier
            .border(
                border =
                BorderStroke(
                    MainTheme.dimensions.Separator,
                    color = MaterialTheme.colors.getBoarderInput()
                ),
                shape = RoundedCornerShape(5.dp)
            )
    ) {
        // In preview or inspection mode the field shows "1" instead of value.
        Text(
            modifier = Modifier
                .padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = verticalPadding
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.CenterStart),
            text = if (LocalInspectionMode.current) 1.toString() else value,
            style = style,
            color = color
        )
        // The null contentDescription marks the icon as decorative for accessibility. Its tint
        // always uses the primary colour, not the color parameter.
        Image(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = MainTheme.dimensions.Spacing16),
            painter = painterResource(id = R.drawable.variant_dropdown),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = MaterialTheme.colors.getPrimary()),
        )
    }
}
