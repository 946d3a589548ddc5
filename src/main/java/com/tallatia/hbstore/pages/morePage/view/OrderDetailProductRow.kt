/*
 * Shows one CartItem in an order's detail view as a large ProductView. Its content is a column
 * that stacks a quantity line, the product's disclaimer and special block, and a bottom area
 * holding product id info and the price. Spacing16 gaps from MainTheme dimensions separate the
 * blocks. Everything shown is read from the single item argument.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.ProductViewImageSize
import com.tallatia.hbstore.compose.view.DisclaimerAndSpecial
import com.tallatia.hbstore.compose.view.PriceField
import com.tallatia.hbstore.compose.view.ProductIdInfo
import com.tallatia.hbstore.compose.view.ProductView
import com.zensatix.store.R

@Composable
fun OrderDetailProductRow(
    item: CartItem
) {
    // product can be null. The disclaimer block is then skipped, but ProductIdInfo still receives
    // the nullable value.
    val product = item.product

    // BIG selects the larger image size, and the trailing lambda is the detail content handed to
    // ProductView with the item.
    ProductView(item = item, size = ProductViewImageSize.BIG) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(
                modifier = Modifier
                    .height(MainTheme.dimensions.Spacing16)
            )

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The ": " separator is appended in code, not in the string resource, so it is the
                // same in every locale. A quantity of 3 shows the label and then "3" in
                // BodyMedium.
                Text(
                    text = stringResource(id = R.string.quantity_short) + ": ",
                    style = MainTheme.typography.SubHeadMedium
                )
                Text(
                    text = "${item.quantity}",
                    style = MainTheme.typography.BodyMedium
                )
            }

            // When product is null, both this spacer and DisclaimerAndSpecial are skipped. Only
            // one Spacing16 gap then separates the quantity line from the bottom area.
            product?.let {
                Spacer(
                    modifier = Modifier
                        .height(MainTheme.dimensions.Spacing16)
                )

                DisclaimerAndSpecial(product = it)
            }

            Spacer(
                modifier = Modifier
                    .height(MainTheme.dimensions.Spacing16)
            )

            // The price Row fills the full width inside the Box, so it is drawn over
            // ProductIdInfo, not beside it, at the bottom end.
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // ProductIdInfo is composed first, so it is drawn beneath the price row wherever
                // the two overlap.
                ProductIdInfo(product = product)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomEnd),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    PriceField(item = item)
                }
            }
        }
    }
}
