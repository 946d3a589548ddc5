/*
 * Draws one selectable shipping-method row for the bag: a radio-style icon, a title made of the
 * method name and its fee, and an estimated delivery line shown only when a date is known. Tapping
 * the row passes the method to the caller's callback. No selection state is kept here. Each
 * composition works it out by comparing the method's code with the selectedMethodCode passed in.
 * The three top-level helpers build the strings and do the selection check, and they need no
 * composition to run.
 */
package com.tallatia.hbstore.pages.bag.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.tallatia.hbstore.compose.ClearRippleTheme
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.utils.DateHelper.Companion.formatDate
import com.tallatia.hbstore.utils.DateHelper.Companion.shortenGmtOffset
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel

/**
 * The opt-in covers the experimental LocalRippleConfiguration provided below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ItemShippingMethod(method: ShippingMethod, selectedMethodCode: String?, onItemSelected: (ShippingMethod) -> Unit) {
    // The context is read during composition so the date line below can format its string
    // resource.
    val context: Context = LocalContext.current

    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.getBackground())
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Every clickable inside this block uses ClearRippleTheme.transparentRipple as its ripple
        // configuration instead of the theme default.
        CompositionLocalProvider(LocalRippleConfiguration provides ClearRippleTheme.transparentRipple) {
            // Padding comes before clickable in the chain, so taps on the 16-spacing strips above
            // and below the content do not select the method.
            Row(
                Modifier
                    .background(MaterialTheme.colors.getBackground())
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)// ensures children all have exact SAME height, VERY important
                    .padding(vertical = MainTheme.dimensions.Spacing16)
                    .clickable(onClick = {
                        onItemSelected(method)
                    }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The box takes the row's full height, which IntrinsicSize.Max sets to the taller
                // child. Centering the icon in it keeps the icon midway between the title and date
                // lines when both are shown.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The selected drawable is picked only when isSelectedMethod finds the row's
                    // code equal to selectedMethodCode. Otherwise the unselected drawable is used.
                    val painter =
                        if (isSelectedMethod(method, selectedMethodCode)) {
                            painterResource(com.zensatix.store.R.drawable.icon_options_selected)
                        } else {
                            painterResource(com.zensatix.store.R.drawable.icon_options_unselected)
                        }
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = MainTheme.dimensions.Spacing8)
                            .width(18.dp)
                            .height(18.dp)
                    )
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // For example, a method named Standard with a fee display of HK$50 gives the
                    // title "Standard HK$50".
                    androidx.compose.material.Text(
                        text = "${method.method.name} ${formatPriceLabel(method)}",
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.BodyMedium
                    )
                    // The fee title is always shown, but this line only appears when
                    // estimationDate is non-null. The formatted date fills the placeholder of the
                    // estimated_delivery_date string.
                    if (method.estimationDate != null) {
                        androidx.compose.material.Text(
                            text = context.getString(com.zensatix.store.R.string.estimated_delivery_date, formatDeliveryDate(method)),
                            color = MaterialTheme.colors.getSecondary(),
                            style = MainTheme.typography.BodyMedium
                        )
                    }
                }
            }
        }
    }

}

/**
 * Formats the date with the pattern "yyyy-MM-dd z", so the date is followed by a time-zone name,
 * and then passes the result through shortenGmtOffset. Because of the safe call, shortenGmtOffset
 * receives null when there is no date. The composable only calls this after checking that the date
 * is set.
 */
fun formatDeliveryDate(method: ShippingMethod): String = method.estimationDate?.let {
    it.formatDate(
        "yyyy-MM-dd z"
    )
}.shortenGmtOffset()

/**
 * A fee of exactly zero gives an empty label, so the title is the name followed by a trailing
 * space. Otherwise the server's display text of the fee is used.
 */
fun formatPriceLabel(method: ShippingMethod): String = if(method.fee.amount == 0L) "" else method.fee.display

/**
 * Returns false when the method has no code. Otherwise the codes are compared exactly. For
 * example, code "EXP" against selected "EXP" is true, but against "exp" or a null selection it is
 * false.
 */
fun isSelectedMethod(method: ShippingMethod, selectedMethodCode: String?) =
    method.method.code?.equals(selectedMethodCode) ?: false
