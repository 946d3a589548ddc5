/*
 * Renders one selectable row in a payment method list: a selected or unselected marker icon, then
 * either a "free of charge" label or the method's brand icon, plus a subtitle for "nicepay". The
 * row holds no state of its own. It compares its method code with the caller's selectedMethodCode
 * through isMethodSelected, and every tap reports the code through onItemSelected. The marker only
 * changes when the caller passes back an updated selectedMethodCode. paymentMethodIcon picks the
 * brand drawable from the code and the PayPal country flag.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.ClearRippleTheme
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.subtitleColor
import com.tallatia.hbstore.compose.theme.color.surfaceColor
import com.tallatia.hbstore.compose.theme.color.textColor
import com.zensatix.store.R

@Composable
fun ItemPaymentMethod(
    method: String,
    selectedMethodCode: String?,
    isPaypalPayLaterCountries: Boolean,
    onItemSelected: (String) -> Unit
) {
    val context = LocalContext.current

    // Both clickables below, on the Row and on the Column, take their ripple from ClearRippleTheme
    // rather than the MaterialTheme default.
    CompositionLocalProvider(
        LocalRippleTheme provides ClearRippleTheme
    ) {
        Row(
            modifier = Modifier
                .background(MaterialTheme.colors.surfaceColor())
                .fillMaxWidth()
                .wrapContentSize()
                .clickable {
                    // A tap on the marker icon reaches this handler. A tap on the text or brand
                    // area is taken by the Column's own clickable. Both send the same code, and
                    // tapping the already selected method still fires the callback.
                    onItemSelected(method)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The marker shows as selected only when the codes match exactly, so a null
            // selectedMethodCode leaves every row unselected.
            Image(
                painter = if (isMethodSelected(method, selectedMethodCode)) painterResource(R.drawable.icon_options_selected)
                else painterResource(R.drawable.icon_options_unselected),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = MainTheme.dimens.medium)
                    .width(18.dp)
                    .height(18.dp)
            )
            // The "free_of_charge" row gets large padding on top and bottom. The "nicepay" row
            // gets zero bottom padding because its subtitle adds medium bottom padding itself.
            // Every other code gets medium padding on top and bottom.
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colors.surfaceColor())
                    .fillMaxWidth()
                    .wrapContentSize()
                    .padding(
                        start = 0.dp,
                        top = if (method == "free_of_charge") MainTheme.dimens.large else MainTheme.dimens.medium,
                        end = MainTheme.dimens.large,
                        bottom =
                        if (method == "free_of_charge") MainTheme.dimens.large
                        else if (method == "nicepay") 0.dp
                        else MainTheme.dimens.medium
                    )
                    .clickable {
                        onItemSelected(method)
                    }
            ) {
                // This branch shows only text, so paymentMethodIcon is never called for
                // "free_of_charge".
                if (method == "free_of_charge") {
                    Text(
                        text = context.getString(R.string.free_of_charge),
                        color = MaterialTheme.colors.textColor(),
                        style = MainTheme.typography.body1
                    )
                } else {
                    // The drawable is loaded with ImageVector.vectorResource, so each id returned
                    // by paymentMethodIcon must be a vector drawable.
                    Image(
                        imageVector = ImageVector.vectorResource(id = paymentMethodIcon(method, isPaypalPayLaterCountries)),
                        contentDescription = "",
                        modifier = Modifier
                            .height(28.dp)
                    )
                }
                // "nicepay" is the only code that gets the second line, which is why its bottom
                // padding is moved onto this Text.
                if (method == "nicepay") {
                    Text(
                        text = stringResource(id = R.string.overseas_payment_benefits_subtitle),
                        modifier = Modifier
                            .padding(top = MainTheme.dimens.small, bottom = MainTheme.dimens.medium),
                        color = MaterialTheme.colors.subtitleColor(),
                        style = MainTheme.typography.caption
                    )
                }
            }
        }
    }
}

// Maps a payment method code to its icon; unknown codes fall back to the credit card icon.
fun paymentMethodIcon(method: String, isPaypalPayLaterCountries: Boolean): Int {
    // Codes must match exactly, including case. For example, "paypal" with the flag true gives
    // icon_paypal_pay_later, and with the flag false gives icon_paypal. "wechat" reuses the Alipay
    // icon. Both Afterpay codes share one icon.
    return when (method) {
        "gpay" -> R.drawable.icon_google_pay
        "paypal" -> if (isPaypalPayLaterCountries) R.drawable.icon_paypal_pay_later else R.drawable.icon_paypal
        "alipay" -> R.drawable.icon_alipay
        "wechat" -> R.drawable.icon_alipay
        "spay" -> R.drawable.icon_samsung_pay
        "afterpay_us",
        "afterpay_ca" -> R.drawable.icon_afterpay
        "nicepay" -> R.drawable.icon_nicepay
        else -> R.drawable.icon_credit_card
    }
}

fun isMethodSelected(
    method: String,
    selectedMethodCode: String?
): Boolean {
    // This is a plain string equality test. A null selectedMethodCode never equals a non-null
    // method, so it yields false.
    return method == selectedMethodCode
}
