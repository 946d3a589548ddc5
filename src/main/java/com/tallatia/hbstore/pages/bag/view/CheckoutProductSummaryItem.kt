/*
 * Draws the product summary block of the checkout list: a padded column with a heading, then one
 * product row per cart item. Neighbouring items are divided by a spacer, a separator and another
 * spacer. Nothing trails the last product. The item list is fixed at construction and is walked
 * again on every recomposition.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.morePage.view.OrderDetailProductRow
import com.zensatix.store.R

class CheckoutProductSummaryItem(private val items: ArrayList<CartItem>) {

    @Composable
    fun LazyItemScope.drawProductSummary() {
        // The padding wraps the whole column, so the heading and every product row share the same
        // inset.
        Column(
            modifier = Modifier.padding(MainTheme.dimensions.Spacing16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = stringResource(id = R.string.product_summary),
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium
            )

            // Separates the heading from the first product; it is drawn even when items is empty,
            // which leaves a heading with trailing space.
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))

            items.forEachIndexed { index, cartItem ->
                OrderDetailProductRow(item = cartItem)

                // With three items, rows 0 and 1 are each followed by spacer, separator and
                // spacer, and row 2 is not. With one item, no separator is drawn.
                if (index != items.lastIndex) {
                    Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))

                    GeneralSeparator()

                    Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
                }
            }

        }
    }

}
