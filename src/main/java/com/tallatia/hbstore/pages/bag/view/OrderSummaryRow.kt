/*
 * Draws the order-summary lines of the bag screen with Compose: a label and amount row that can be
 * followed by discount lines, plus a separate tax row. OrderSummaryRow draws the label and an
 * amount rendered as HTML. For a non-empty discount list it then adds, for each entry, a spacer
 * and a CartDiscountRow, passing every row the same coupon. CartDiscountRow and CartTaxRow share
 * one layout: text takes the leftover width on the left and the amount keeps its natural width on
 * the right. CartTaxRow returns its tax to the caller when its help icon is tapped.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.cart.CartDiscount
import com.quarelix.android.hbx.revamp.cart.CartTax
import com.quarelix.android.hbx.revamp.cart.PromotionCoupon
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSuccess
import com.tallatia.hbstore.compose.view.GeneralHtmlText
import com.zensatix.store.R

/**
 * Shows one discount as text on the left and its fractionDisplay amount on the right. A missing
 * name or amount gives empty text rather than hiding the row.
 */
@Composable
fun CartDiscountRow(
    discount: CartDiscount,
    coupon: PromotionCoupon?
) {
    // Declared as var because the coupon check below can replace the plain discount name.
    var text = discount.name ?: ""

    // The coupon text is used only when the discount's originCode equals the coupon promotion's
    // code and isValid is exactly true. A null or false isValid, or a different code, keeps the
    // discount name.
    coupon?.let { appliedCoupon->
        if (discount.originCode == appliedCoupon.promotion?.code && appliedCoupon.isValid == true) {
            // Builds the localized code label, then ": ", the coupon code, a newline and the
            // promotion description. For coupon code SAVE10 this gives the label, ": SAVE10", and
            // the description on the next line. A null code or description becomes empty text.
            text = stringResource(R.string.code) + ": " + (appliedCoupon.code ?: "") + "\n" + (appliedCoupon.promotion?.description ?: "")

        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // weight(1f) gives this text all width the amount column leaves free, so long text wraps
        // instead of pushing the amount out. The end padding keeps a gap before the amount.
        Text(
            text = text,
            color = MaterialTheme.colors.getSecondary(),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(1f)
                .padding(end = MainTheme.dimensions.Spacing16),
            style = MainTheme.typography.BodyMedium
        )
        Column(modifier = Modifier.wrapContentWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.End) {
            Text(
                text = discount.amount?.fractionDisplay ?: "",
                modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                color = MaterialTheme.colors.getSecondary(),
                textAlign = TextAlign.End, style = MainTheme.typography.BodyMedium)
        }

    }
}
/**
 * Shows one tax line with the same layout as a discount line, plus an optional help icon. The icon
 * passes the whole CartTax to onHelpClick.
 */
@Composable
fun CartTaxRow(
    cartTax: CartTax,
    onHelpClick: (CartTax) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {

        // This inner row is weighted so the name and icon together fill the free width, centred
        // vertically against each other.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(1f)
                .padding(end = MainTheme.dimensions.Spacing16),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = cartTax.name ?: "",
                modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.BodyMedium
            )
            // When help is null or empty, no spacer and no icon are added, so the name stands
            // alone.
            cartTax.help?.let {
                if (it.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(2.dp))
                    // With indication = null, a tap shows no ripple. remember keeps the same
                    // interaction source across recompositions.
                    Image(
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.getSecondary()),
                        modifier = Modifier
                            .size(11.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { onHelpClick(cartTax) },
                        painter = painterResource(id = R.drawable.icon_notices),
                        contentDescription = null
                    )
                }
            }
        }


        Column(
            modifier = Modifier.wrapContentWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.End
        ) {
            Text(
                text = cartTax.amount?.fractionDisplay ?: "",
                modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                color = MaterialTheme.colors.getSecondary(),
                textAlign = TextAlign.End, style = MainTheme.typography.BodyMedium)

        }
    }
}


/**
 * Draws a summary line whose label always uses the error colour. emphasized switches both label
 * and amount between heading and body style. Discount lines appear below only for a non-empty
 * list.
 */
@Composable
fun OrderSummaryRow(
    label: String,
    amountValue: String,
    emphasized: Boolean,
    highlighted: Boolean? = false,
    discounts: List<CartDiscount>? = null,
    coupon: PromotionCoupon? = null
) {
    // highlighted can be null, and only true selects the success colour. Both false and null give
    // the error colour.
    val color = if (highlighted == true) {
        MaterialTheme.colors.getSuccess()
    } else {
        MaterialTheme.colors.getError()
    }
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(MaterialTheme.colors.getBackground())
    ) {
        // SpaceEvenly splits the free width evenly around the label and the amount.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            Text(
                modifier = Modifier.wrapContentWidth().wrapContentHeight().padding(end = MainTheme.dimensions.Spacing16),
                color = MaterialTheme.colors.getError(),
                text = label,
                style = if (emphasized) MainTheme.typography.HeadingMedium else MainTheme.typography.BodyMedium
            )
            Column(
                modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                horizontalAlignment = Alignment.End
            ) {
                // amountValue goes through GeneralHtmlText. Link and layout callbacks do nothing,
                // and any links show underlined in the amount colour.
                GeneralHtmlText(
                    modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                    text = amountValue,
                    onTextLayout = {},
                    onLinkClick = {},
                    color = color,
                    style = if (emphasized) MainTheme.typography.HeadingMedium else MainTheme.typography.BodyMedium,
                    textAlign = TextAlign.End,
                    linkTextDecoration = TextLinkStyles(style = SpanStyle(color = color, textDecoration = TextDecoration.Underline))
                )
            }
        }
        // A null or empty list adds nothing below the summary row.
        discounts?.let { discountList->
            if (discountList.isNotEmpty()) {
                Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                    discountList.let {
                        // The spacer comes before each discount, including the first, so Spacing8
                        // also separates the summary row from the first discount.
                        it.forEachIndexed { index, discount ->
                            Spacer(modifier = Modifier
                                .fillMaxWidth()
                                .height(MainTheme.dimensions.Spacing8))
                            // Each row gets the same coupon, so only a discount whose originCode
                            // matches the coupon's promotion shows the coupon text.
                            CartDiscountRow(discount, coupon)

                        }
                    }
                }
            }
        }

    }
}
