/*
 * Renders one tappable shipping option as a row with a selection icon, the option's name followed
 * by its price text, and an estimated delivery line when a delivery date exists. The row keeps no
 * selection state of its own: a tap only passes the method to onItemSelected, and the icon changes
 * only when the caller recomposes with a new selectedCode. The helpers priceText,
 * formatDeliveryDate and isSelected are plain functions that the composable calls while it draws.
 */
package com.quarelix.android.hbx.bag.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.quarelix.android.hbx.utils.DateHelper
import com.tallatia.hbstore.compose.ClearRippleTheme
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.primaryBackground
import com.tallatia.hbstore.compose.theme.color.primaryText
import com.tallatia.hbstore.compose.theme.color.secondaryText
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.store.R

@Composable
fun ItemShippingMethod(
    method: ShippingMethod,
    selectedCode: String?,
    onItemSelected: (ShippingMethod) -> Unit,
) {
    // Read once here because getString needs a Context and the delivery line is built inside
    // nested lambdas.
    val context: Context = LocalContext.current
    Column(
        modifier = Modifier
            .background(color = MaterialTheme.colors.primaryBackground)
            .fillMaxWidth()
            .wrapContentHeight()) {
        // Clicks on the row below use ClearRippleTheme in place of the surrounding ripple theme.
        CompositionLocalProvider(LocalRippleTheme provides ClearRippleTheme) {
            // IntrinsicSize.Max sets the row height to its tallest child, so the icon Box and the
            // text Column can use fillMaxHeight. Because clickable comes after padding, only the
            // area inside the padding reacts to taps.
            Row(
                modifier = Modifier
                    .background(color = MaterialTheme.colors.primaryBackground)
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .padding(
                        start = 0.dp,
                        top = MainTheme.dimensions.m(),
                        end = MainTheme.dimensions.m(),
                        bottom = MainTheme.dimensions.m(),
                    )
                    .clickable { onItemSelected(method) }
            ) {
                // wrapContentSize, with its default centre alignment, sits the 18dp icon in the
                // middle of the full row height.
                Box(Modifier.fillMaxHeight().wrapContentSize()) {
                    Image(
                        painter = painterResource(
                            when {
                                // Example: with code "std" and selectedCode "std" the selected
                                // drawable is drawn, while a null selectedCode or a different code
                                // gives the unselected one.
                                isSelected(method, selectedCode) -> R.drawable.icon_options_selected
                                else -> R.drawable.icon_options_unselected
                            }
                        ),
                        "",
                        modifier = Modifier
                            .padding(end = MainTheme.dimensions.s())
                            .width(18.dp)
                            .height(18.dp)
                    )
                }

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()) {
                    // For a free method, priceText returns an empty string, so this text ends with
                    // a trailing space after the name.
                    Text(text = "${method.detail.name} ${priceText(method)}", style = MainTheme.typography.regular(), color = MaterialTheme.colors.primaryText)
                    // The estimated delivery line is left out entirely when deliveryDate is null,
                    // rather than drawn with empty text.
                    if (method.deliveryDate != null) {
                        Text(text = context.getString(R.string.estimated_delivery_date, formatDeliveryDate(method)), style = MainTheme.typography.regular(), color = MaterialTheme.colors.secondaryText)
                    }
                }
            }
        }
    }
}

/**
 * Parses deliveryDate with the pattern "yyyy-MM-dd z" (a date plus a zone) and reformats it with
 * DateHelper. A null date passes null to formatDate, but ItemShippingMethod calls this only after
 * checking for null.
 */
fun formatDeliveryDate(method: ShippingMethod): String {
    return DateHelper.formatDate(method.deliveryDate?.let { DateHelper.parseDate(it, "yyyy-MM-dd z") })
}

/**
 * An amount of exactly 0L gives "" so free shipping shows no price. Any other amount uses
 * displayPrice, or priceLabel() when displayPrice is null.
 */
fun priceText(method: ShippingMethod): String {
    return when (method.price.amount) {
        0L -> ""
        else -> method.price.displayPrice ?: method.price.priceLabel()
    }
}

/**
 * The match is a case-sensitive equals. It is false when the method's code is null, and also when
 * selectedMethodCode is null, because equals(null) is false.
 */
fun isSelected(method: ShippingMethod, selectedMethodCode: String?): Boolean {
    return method.detail.code?.equals(selectedMethodCode) ?: false
}
