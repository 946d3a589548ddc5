/*
 * Renders a full-width confirmation block for an item just added to the bag: a success-coloured
 * tick and message above the item's product row, followed by a divider. Taps on the whole block
 * and on the product row both go to the same onItemClick callback. Nothing is drawn when the item
 * is null.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.AddedToBagDisplayObject
import com.jalritor.loginmodule.ui.compose.theme.getDividerColor
import com.zensatix.store.R

@Composable
fun AddedToBagLayout(item : AddedToBagDisplayObject? , onItemClick: () -> Unit) {
    // A null item draws nothing at all, so callers can pass the current value without checking it
    // first.
    if(item == null) return
    // Remembered so the same interaction source survives recomposition instead of being recreated
    // each time.
    val interactionSource = remember { MutableInteractionSource()}
    // indication = null turns off the ripple, so a tap anywhere in the block calls onItemClick
    // without visual feedback.
    val containerModifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(colorResource(id = R.color.background))
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                onItemClick()
            }
        )
    Column(modifier = containerModifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // This inner column holds the side and bottom padding. Top padding is zero because the
        // spacer below supplies the top gap.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = MainTheme.dimensions.Spacing16,
                top = 0.dp,
                end = MainTheme.dimensions.Spacing16,
                bottom = MainTheme.dimensions.Spacing16
            ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.drawable.new_tick),
                    contentDescription = null,
                    modifier = Modifier.size(MainTheme.dimensions.Spacing16),
                    colorFilter = ColorFilter.tint(colorResource(id = R.color.success))
                )
                Text(
                    modifier = Modifier.padding(start = 10.dp),
                    text = stringResource(id = R.string.item_added),
                    color = colorResource(id = R.color.success),
                    style = MainTheme.typography.SubHeadMedium
                )
            }
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
            // The product row gets its own click lambda that forwards to the same callback, so a
            // tap on it acts like a tap on the block.
            OrderDetailsProductView(item = item) { onItemClick() }

        }
        // The divider sits outside the padded column, so it spans the full width of the block.
        Divider(modifier = Modifier.height(MainTheme.dimensions.Separator), color =  MaterialTheme.colors.getDividerColor())
    }
}
