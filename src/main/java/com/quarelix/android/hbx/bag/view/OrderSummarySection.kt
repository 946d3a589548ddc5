/*
 * Draws the bag and checkout order summary as one row: an uppercased header on the left and a
 * stack of label and value rows on the right. The stack runs subtotal, discount, shipping, tax,
 * breakdowns and finally the order total. Only the subtotal and total rows are always drawn, and
 * each row that is drawn is followed by a small spacer. Every row goes through OrderSummaryRow,
 * whose third positional flag is true only for the order total. isShippingFree decides whether a
 * zero shipping amount shows as free shipping or is left out.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartBreakDowns
import com.quarelix.android.hbx.revamp.cart.CartDiscount
import com.quarelix.android.hbx.revamp.cart.PromotionCoupon
import com.quarelix.android.hbx.revamp.cart.Shipment
import com.quarelix.android.hbx.revamp.cart.Totals
import com.quarelix.android.hbx.revamp.product.Price
import com.quarelix.android.hbx.utils.is7InchesOrLarger
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundPrimary
import com.tallatia.hbstore.compose.theme.color.primaryText
import com.zensatix.store.R

import java.util.Locale

/**
 * Null arguments hide rows rather than fail: a null totals leaves empty subtotal and total values.
 * type only matters for the zero-tax placeholder, and shipments and address only matter when
 * shipping is zero.
 */
@Composable
fun OrderSummarySection(
    type: OrderSummarySectionDisplayType,
    totals: Totals?,
    shipments: ArrayList<Shipment>?,
    address: AddressModel?,
    countryCode: String?,
    discounts: List<CartDiscount>?,
    breakDowns: List<CartBreakDowns>?,
    coupon: PromotionCoupon?
) {
    // The context supplies string resources and the screen-size check used for the value column's
    // start padding.
    val context = LocalContext.current
    Column(
        Modifier.fillMaxWidth().wrapContentHeight()
            .background(MaterialTheme.colors.backgroundPrimary())
    ) {
        // The column weights 0.36 and 0.7 are relative, so the header gets about 0.36 / 1.06 ≈ 34%
        // of the width and the values about 66%.
        Row(
            Modifier.fillMaxWidth().wrapContentHeight()
        ) {
            // Order Summary Header
            // ----------------------------------------------
            Column(
                Modifier.weight(0.36f).wrapContentHeight()
            ) {
                // Locale.ROOT keeps the uppercasing the same on every device locale, so a Turkish
                // locale, for example, does not change how an i is uppercased.
                Text(
                    text = context.getString(R.string.order_summary).uppercase(Locale.ROOT),
                    modifier = Modifier.padding(
                        MainTheme.sizes.x0p125,
                        MainTheme.sizes.x0p125,
                        MainTheme.sizes.textEndPadding
                    ),
                    color = MaterialTheme.colors.primaryText(),
                    style = MainTheme.typography.title3
                )
            }

            // Order Summary Values
            // ----------------------------------------------
            Column(
                Modifier.weight(0.7f)
                    .padding(
                        start = if (is7InchesOrLarger(context)) 0.dp else MainTheme.sizes.x0p25,
                        end = MainTheme.sizes.x0p125,
                        top = MainTheme.sizes.x0p125
                    )
                    .wrapContentHeight()
            ) {
                // Subtotal
                // ----------------------------------------------
                OrderSummaryRow(
                    label = context.getString(R.string.bag_subtotal),
                    value = totals?.subtotal?.formatted ?: "",
                    false
                )

                // The subtotal row and this spacer are drawn unconditionally, with an empty value
                // when totals or subtotal is null.
                Spacer(modifier = Modifier.size(MainTheme.sizes.x0p125))

                // Discount Coupon Section (only shown when the discount is not zero)
                // ----------------------------------------------
                if (totals?.discount?.amount != null && totals?.discount!!.amount != 0L) {
                    // The row appears only when the discount amount is non-null and not 0L, and
                    // only this row receives the discounts list and coupon.
                    OrderSummaryRow(
                        label = context.getString(R.string.discount),
                        value = totals?.discount?.formatted ?: "",
                        false, discounts = discounts, coupon = coupon
                    )
                    Spacer(modifier = Modifier.size(MainTheme.sizes.x0p125))
                }

                // Shipping Section
                // ----------------------------------------------
                if (totals?.shipping?.amount != null) {
                    // The outer check has already ruled out a null amount, so this branch only
                    // separates a charged amount from zero.
                    if (totals?.shipping!!.amount != 0L) {
                        OrderSummaryRow(
                            label = context.getString(R.string.shipping_total),
                            value = totals?.shipping?.formatted ?: "",
                            false
                        )
                        Spacer(modifier = Modifier.size(MainTheme.sizes.x0p125))
                    } else {
                        // A zero shipping amount shows as free shipping only when shipments and an
                        // address exist. With no address yet, the shipping row is omitted
                        // entirely.
                        if (isShippingFree(shipments, address, totals?.shipping)) {
                            OrderSummaryRow(
                                label = context.getString(R.string.shipping_total),
                                value = context.getString(R.string.free_shipping).uppercase(Locale.ROOT),
                                false, isSemiBold = true
                            )
                            Spacer(modifier = Modifier.size(MainTheme.sizes.x0p125))
                        }
                    }
                }

                // Tax Total
                // ----------------------------------------------
                if (totals?.tax?.amount != null) {
                    // Tax follows the same pattern as shipping: a non-zero amount shows its
                    // formatted value, while zero falls through to the placeholder rule below.
                    if (totals?.tax!!.amount != 0L) {
                        OrderSummaryRow(
                            label = context.getString(R.string.tax),
                            value = totals?.tax?.formatted ?: "",
                            false
                        )
                        Spacer(modifier = Modifier.size(MainTheme.sizes.x0p125))
                    } else {
                        // For zero tax a placeholder is drawn only on the checkout display type.
                        // Every other type shows no tax row.
                        if (type == OrderSummarySectionDisplayType.CHECKOUT) {
                            // The country match ignores case, so "US" with a null address shows
                            // the placeholder, while "US" with an address, or "ca" with no
                            // address, shows nothing.
                            if (countryCode?.lowercase() == "us" && address == null) {
                                OrderSummaryRow(
                                    label = context.getString(R.string.tax),
                                    value = context.getString(R.string.calculated_at_checkout)
                                        .uppercase(Locale.ROOT),
                                    false
                                )
                                Spacer(modifier = Modifier.size(MainTheme.sizes.x0p125))
                            }
                        }
                    }
                }

                // Breakdowns Section
                // ----------------------------------------------
                if (breakDowns != null) {
                    // Each breakdown gets a row whose title is uppercased, or empty if null. The
                    // value prefers valueText, uppercased. When valueText is null or "", the row
                    // falls back to the formatted price, or to empty text if there is no price.
                    breakDowns.forEach { item ->
                        OrderSummaryRow(
                            label = item.title?.uppercase(Locale.ROOT) ?: "",
                            value = if (item.valueText.isNullOrEmpty()) item.price?.formatted ?: "" else item.valueText
                                ?.uppercase(Locale.ROOT) ?: "",
                            false
                        )
                        Spacer(modifier = Modifier.size(MainTheme.sizes.x0p125))
                    }
                }

                // Order Total
                // ----------------------------------------------
                OrderSummaryRow(
                    label = context.getString(R.string.order_total),
                    value = totals?.total?.formatted ?: "",
                    true
                )
                // The total is always drawn last and still gets a trailing spacer, which adds
                // space below the section.
                Spacer(modifier = Modifier.size(MainTheme.sizes.x0p125))
            }
        }
    }
}

/**
 * All five conditions must hold for a true result. An empty shipments list, a null address, a null
 * price or any non-zero amount gives false. For example, one shipment, an address and amount 0L
 * give true.
 */
fun isShippingFree(
    shipping: ArrayList<Shipment>?,
    shippingAddress: AddressModel?,
    shippingPrice: Price?
): Boolean {
    return (shipping != null && shipping.isNotEmpty() && shippingAddress != null && shippingPrice != null && shippingPrice.amount == 0L)
}
