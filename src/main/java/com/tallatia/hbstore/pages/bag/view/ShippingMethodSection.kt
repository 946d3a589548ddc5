/*
 * Renders the shipping-method block of the bag screen: a heading beside the list of shipping
 * methods, then a VIP free-shipping panel and a list of disclaimers. Everything shown comes from
 * the parameters, and no selection state is kept here. A tap is passed up through onItemSelected,
 * and the caller must pass a new selectedMethodCode for the highlight and the VIP wording to
 * change. formatUsedQuota supplies the used-count figure that the panel prints.
 */
package com.tallatia.hbstore.pages.bag.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.cart.ShippingDisclaimer
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.VIPFreeShippingDisplayItem
import com.zensatix.store.R

/**
 * titleWidth and methodsWidth size the two columns of the top row, so the caller decides how the
 * row's width is split. hasError changes only the heading colour.
 */
@Composable
fun ShippingMethodSection(
    titleWidth: Dp,
    methodsWidth: Dp,
    methodList: List<ShippingMethod>,
    selectedMethodCode: String?,
    vipFreeShippingItem: VIPFreeShippingDisplayItem?,
    disclaimers: List<ShippingDisclaimer>?,
    hasError: Boolean,
    onItemSelected: (ShippingMethod) -> Unit
) {
    // The context is read once and used for every string lookup below, including the formatted
    // count string.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) { ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = MainTheme.dimensions.Spacing16),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The heading's start padding is zero because the surrounding Row already adds
            // horizontal padding. This column only spaces the text from the method list and from
            // the top and bottom edges.
            Column(
                modifier = Modifier
                    .width(titleWidth)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val text = context.getString(R.string.shipping_method)
                // The heading switches to the error colour when hasError is true, so a missing or
                // invalid choice is flagged without any extra text.
                Text(
                    text = text,
                    modifier = Modifier.padding(
                        start = 0.dp,
                        top = MainTheme.dimensions.Spacing16,
                        end = MainTheme.dimensions.Spacing16,
                        bottom = MainTheme.dimensions.Spacing16
                    ),
                    color = if (hasError) getError(MaterialTheme.colors) else getPrimary(
                        MaterialTheme.colors
                    ),
                    style = MainTheme.typography.HeadingMedium
                )
            }

            // Each method row gets the same selectedMethodCode and decides for itself whether it
            // is the selected one. The lambda forwards the tapped method unchanged.
            Column(
                modifier = Modifier
                    .width(methodsWidth)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) { ->
                methodList.forEachIndexed { index, shippingMethod ->
                    ItemShippingMethod(
                        method = shippingMethod,
                        selectedMethodCode = selectedMethodCode,
                        onItemSelected = { onItemSelected(it) })

                    // Separators go only between rows. With three methods, indices 0 and 1 get one
                    // and index 2 does not. An empty list draws nothing here.
                    if (index != methodList.size - 1) {
                        GeneralSeparator()
                    }
                }
            }
        }

        // With no methods, only the heading row is drawn, and both the VIP panel and the
        // disclaimers are skipped.
        if (methodList.isNotEmpty()) {
            // A null item, a null offer or a null remaining quota counts as 0, so the panel shows
            // only when at least one free shipment is left.
            if ((vipFreeShippingItem?.vipFreeShippingOffer?.vipFreeShippingRemainingQuota ?: 0) > 0) {
                // Modifier order matters here. The first padding insets the tinted background from
                // the screen edges, and the padding after the background keeps the text off the
                // panel's edges. Swapping them would make the tint fill the full width.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = MainTheme.dimensions.Spacing16,
                            top = 0.dp,
                            end = MainTheme.dimensions.Spacing16,
                            bottom = MainTheme.dimensions.Spacing16
                        )
                        .background(getBackgroundHbx(MaterialTheme.colors))
                        .padding(MainTheme.dimensions.Spacing16),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) { ->
                    var message = ""
                    // "free_shipping" as the selected code means the VIP benefit is already used
                    // for this order, so the wording changes from offer to applied.
                    if (selectedMethodCode == "free_shipping") {
                        message = context.getString(R.string.vip_free_shipping_applied_title)
                    } else {
                        message = context.getString(R.string.vip_free_shipping_title)
                    }

                    Text(
                        text = message,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = getPrimary(MaterialTheme.colors),
                        style = MainTheme.typography.SubHeadMedium
                    )

                    // The description follows the same applied-or-offered rule as the title above,
                    // so both lines always agree.
                    if (selectedMethodCode == "free_shipping") {
                        message = context.getString(R.string.vip_free_shipping_applied_desc)
                    } else {
                        message = context.getString(R.string.vip_free_shipping_desc)
                    }

                    // The 24 dp top padding separates the description from the title inside the
                    // panel.
                    Text(
                        text = message,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = MainTheme.dimensions.Spacing24),
                        color = getPrimary(MaterialTheme.colors),
                        style = MainTheme.typography.BodySmall
                    )

                    // The count line shows only while the benefit is offered. Once free shipping
                    // is selected, the panel shows just the applied title and description.
                    if (selectedMethodCode != "free_shipping") {
                        // The arguments are current level, used count from formatUsedQuota,
                        // and total quota. With total 5 and remaining 2 they read level, "3", "5".
                        message = context.getString(
                            R.string.vip_free_shipping_count,
                            (vipFreeShippingItem?.currentLevel ?: 0).toString(),
                            vipFreeShippingItem?.formatUsedQuota(),
                            (vipFreeShippingItem?.vipFreeShippingOffer?.vipFreeShippingTotalQuota
                                ?: 0).toString()
                        )
                        // This text uses the secondary colour so that the count reads as
                        // supporting detail under the description.
                        Text(
                            text = message,
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(start = 0.dp, top = MainTheme.dimensions.Spacing16, end = 0.dp, bottom = 0.dp),
                            color = getSecondary(MaterialTheme.colors),
                            style = MainTheme.typography.BodySmall
                        )
                    }
                }
            }

            // When disclaimers is null, this column stays empty, but it is still laid out after
            // the method list.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) { ->
                disclaimers?.forEach {
                    // Only the types "normal" and "highlight" draw text. Any other type draws
                    // nothing for its message, but it still gets the spacer below. A null message
                    // is shown as an empty string rather than being skipped.
                    when(it.type) {
                        "normal" -> {
                            Text(
                                text = it.message ?: "",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(horizontal = MainTheme.dimensions.Spacing16),
                                color = getSecondary(MaterialTheme.colors),
                                style = MainTheme.typography.BodyMedium
                            )
                        }
                        "highlight" -> {
                            // A highlight disclaimer uses the same inset-then-tint-then-pad
                            // modifier order as the VIP panel, so both appear as matching tinted
                            // boxes.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(horizontal = MainTheme.dimensions.Spacing16)
                                    .background(getBackgroundHbx(MaterialTheme.colors))
                                    .padding(MainTheme.dimensions.Spacing16),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = it.message ?: "",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight(),
                                    color = getPrimary(MaterialTheme.colors),
                                    style = MainTheme.typography.BodySmall
                                )
                            }
                        }
                    }

                    // A 16 dp spacer follows every disclaimer, including the last one, so the
                    // section always ends with that gap when any disclaimers are present.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(MainTheme.dimensions.Spacing16))

                }
            }
        }
    }
}

/**
 * Returns total quota minus remaining quota as a decimal string. A missing offer or missing values
 * count as 0, so an item with no offer yields "0". With a total of 10 and 10 remaining, it also
 * yields "0".
 */
fun VIPFreeShippingDisplayItem.formatUsedQuota(): String {
    var retVal: String = "";
    val total = this.vipFreeShippingOffer?.vipFreeShippingTotalQuota ?: 0;
    val current = this.vipFreeShippingOffer?.vipFreeShippingRemainingQuota ?: 0;
    // The string template turns the integer difference into text, which is the form getString
    // needs for the count placeholder.
    retVal = "${(total - current)}"
    return retVal
}
