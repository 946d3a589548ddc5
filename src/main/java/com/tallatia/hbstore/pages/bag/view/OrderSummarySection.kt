/*
 * Renders an order summary as two columns: a heading column and a value column that lists the
 * subtotal, optional discount, shipping and duty rows, per-tax rows, extra breakdown lines and the
 * order total. Column widths come from getOptionRowWidthPair. They are fetched again when the
 * screen width differs from the width recorded after the previous composition. isFreeShipping
 * decides whether a zero shipping charge appears as a free-shipping label. syncWithConfig records
 * the screen width from a SideEffect, so the stored width always lags one composition behind.
 */
package com.tallatia.hbstore.pages.bag.view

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartBreakDowns
import com.quarelix.android.hbx.revamp.cart.CartDiscount
import com.quarelix.android.hbx.revamp.cart.CartTax
import com.quarelix.android.hbx.revamp.cart.PromotionCoupon
import com.quarelix.android.hbx.revamp.cart.Shipment
import com.quarelix.android.hbx.revamp.cart.Totals
import com.quarelix.android.hbx.revamp.product.Price
import com.tallatia.hbstore.compose.helper.getOptionRowWidthPair
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.store.R
import java.util.Locale

@Composable
fun OrderSummarySection(
    type: OrderSummarySectionDisplayType,
    totalPrice: Totals?,
    arrayShipment: ArrayList<Shipment>?,
    userAddress: AddressModel?,
    currentCountry: String?,
    arrayDiscount: List<CartDiscount>?,
    arrayTaxes: List<CartTax>?,
    arrayCartBreakDowns: List<CartBreakDowns>?,
    coupon: PromotionCoupon?,
    onTaxInfoClick: (taxInfo: CartTax) -> Unit,
) {
    val configuration = LocalConfiguration.current
    val mContext = LocalContext.current
    val screenWidth = configuration.screenWidthDp.dp
    // These starting widths are replaced later in this same composition by getOptionRowWidthPair,
    // before any layout reads them.
    val titleWidth = remember { mutableStateOf(140.dp) }
    val valueWidth = remember { mutableStateOf(360.dp) }
    // Holds the screen width recorded after the last committed composition. It is null until the
    // first SideEffect runs, so the width check below is skipped on the first pass.
    val currentWidth = remember { mutableStateOf<Dp?>(null) }

    getOptionRowWidthPair().also {
        titleWidth.value = it.first
        valueWidth.value = it.second
    }

    // A changed width is caught here, for example after rotation when the width goes from 411 dp
    // to 891 dp while currentWidth still holds 411 dp.
    if (currentWidth.value != null && screenWidth != currentWidth.value) {
        getOptionRowWidthPair().also {
            titleWidth.value = it.first
            valueWidth.value = it.second
        }
    }

    // Writing the width inside a lambda passed to SideEffect keeps the state write out of the
    // composition body. The first pass stores 411.dp over null.
    val invalidateWidth = {
        currentWidth.syncWithConfig(screenWidth)
    }

    // SideEffect runs after every successful composition, so currentWidth catches up with the
    // screen width that was just drawn.
    SideEffect(invalidateWidth)

    // Main Container
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                getBackground(
                    colors = MaterialTheme.colors
                )
            ).padding(
                horizontal = MainTheme.dimensions.Spacing16,
                vertical = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The heading column takes titleWidth and the value column takes valueWidth, so both
            // widths change together when the pair is refreshed.
            Column(
                modifier = Modifier
                    .width(titleWidth.value)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = mContext.getString(R.string.order_summary),
                    modifier = Modifier.padding(
                        top = MainTheme.dimensions.Spacing16,
                        end = MainTheme.dimensions.Spacing16
                    ),
                    color = getPrimary(colors = MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )
            }

            Column(
                modifier = Modifier
                    .width(valueWidth.value)
                    .padding(top = MainTheme.dimensions.Spacing16)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The subtotal row is always drawn. It shows an empty amount when the totals or
                // their original price are null.
                OrderSummaryRow(
                    label = mContext.getString(R.string.bag_subtotal),
                    amountValue = totalPrice?.original?.fractionDisplay ?: "",
                    emphasized = false
                )

                //spacer
                Spacer(Modifier.height(MainTheme.dimensions.Spacing16))

                // The discount row needs a non-null amount that is not zero after toLong(). It
                // also receives the discount list and coupon so the row can show their details.
                if(totalPrice?.discount?.amount != null && totalPrice.discount?.amount?.toLong() != 0L){
                    OrderSummaryRow(
                        label = mContext.getString(R.string.discount),
                        amountValue = totalPrice.discount?.fractionDisplay ?: "",
                        emphasized = false,
                        discounts = arrayDiscount,
                        coupon = coupon
                    )
                    //spacer
                    Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
                }

                // A non-zero shipping amount shows the charge. A zero amount shows the
                // free-shipping label only when isFreeShipping agrees. Otherwise no shipping row
                // is drawn at all.
                if(totalPrice?.shipping?.amount != null){
                    if(totalPrice.shipping?.amount?.toLong() != 0L){
                        OrderSummaryRow(
                            label = mContext.getString(R.string.shipping_total),
                            amountValue = totalPrice.shipping?.fractionDisplay ?: "",
                            emphasized = false
                        )
                        //spacer
                        Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
                    }else if(
                        isFreeShipping(
                            shipping = arrayShipment,
                            userAddress,
                            totalPrice.shipping
                        )
                    ){
                        OrderSummaryRow(
                            label = mContext.getString(R.string.shipping_total),
                            amountValue = mContext.getString(R.string.free_shipping),
                            emphasized = false,
                            highlighted = true
                        )

                        //spacer
                        Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
                    }
                }

                if(totalPrice?.taxes?.amount != null){
                    // Records whether a duty row was drawn, because its trailing spacer is only
                    // needed when no per-tax rows follow.
                    var isNeedFragmentSpacer = false
                    if(totalPrice.taxes?.amount?.toLong() != 0L){
                        OrderSummaryRow(
                            label = mContext.getString(R.string.duty_and_tax),
                            amountValue = totalPrice.taxes?.fractionDisplay ?: "",
                            emphasized = false
                        )

                        isNeedFragmentSpacer = true
                    }else if(type == OrderSummarySectionDisplayType.CHECKOUT && currentCountry?.lowercase(Locale.ROOT) == "us" && userAddress == null){
                        OrderSummaryRow(
                            label = mContext.getString(R.string.duty_and_tax),
                            amountValue = mContext.getString(R.string.calculated_at_checkout),
                            emphasized = false
                        )

                        isNeedFragmentSpacer = true
                    }

                    // When tax items follow, each one brings its own 24 dp spacer above it. Adding
                    // 16 dp here would stack two gaps.
                    if(arrayTaxes.isNullOrEmpty() && isNeedFragmentSpacer){
                        Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
                    }
                }

                if(!arrayTaxes.isNullOrEmpty()){
                    // Each tax item gets a 24 dp spacer above it. Only the item at lastIndex adds
                    // a 16 dp spacer below, so three taxes produce three 24 dp gaps and one 16 dp
                    // gap.
                    arrayTaxes.forEachIndexed { idx, item ->
                        //spacer
                        Spacer(Modifier.height(MainTheme.dimensions.Spacing24))

                        // The remember call is keyed on onTaxInfoClick. The wrapper lambda is
                        // therefore kept across recompositions until the caller passes a different
                        // callback.
                        CartTaxRow(
                            cartTax = item,
                            onHelpClick = remember(onTaxInfoClick) {
                                { taxInfo: CartTax ->
                                    onTaxInfoClick(taxInfo)
                                }
                            }
                        )

                        if(idx == arrayTaxes.lastIndex){
                            //spacer
                            Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
                        }
                    }
                }

                if(!arrayCartBreakDowns.isNullOrEmpty()){
                    // Breakdown lines follow the tax rows in list order. A null content or amount
                    // shows as empty text.
                    arrayCartBreakDowns.forEach { item ->
                        OrderSummaryRow(
                            label = item.content ?: "",
                            amountValue = item.amount?.fractionDisplay ?: "",
                            emphasized = false
                        )

                        //spacer
                        Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
                    }
                }

                // The order total is always drawn last and is the only emphasized row. It shows an
                // empty amount when the totals are null.
                OrderSummaryRow(
                    label = mContext.getString(R.string.order_total),
                    amountValue = totalPrice?.total?.fractionDisplay ?: "",
                    emphasized = true
                )

                //spacer
                Spacer(Modifier.height(MainTheme.dimensions.Spacing16))
            }
        }
    }
}

/**
 * Returns true only when at least one shipment exists, an address is present and the shipping
 * price amount equals 0L. For example, two shipments with an address and amount 0 give true. The
 * same inputs with a null address give false.
 */
fun isFreeShipping(
    shipping: ArrayList<Shipment>?,
    shippingAddress: AddressModel?,
    shippingPrice: Price?
): Boolean {
    return (
            !shipping.isNullOrEmpty() &&
                    shippingAddress != null && shippingPrice?.amount == 0L
            )
}

/**
 * Writes only when the stored value is null or differs from the screen width. Equal widths leave
 * the state untouched, so no extra recomposition is triggered.
 */
private fun MutableState<Dp?>.syncWithConfig(
    screenWidth: Dp,
) {
    val currentState = this
    if (currentState.value == null || currentState.value != screenWidth) {
        currentState.value = screenWidth
    }
}
