/*
 * Renders the shipping-address row and the shipping-method section of the checkout list, each
 * followed by a separator, and forwards taps on them to CheckoutViewModel. The address text comes
 * preformatted from the caller as a CharSequence. The method options come from the view model,
 * while the current method, the VIP free-shipping offer and the disclaimers come from the cart
 * response. Address taps emit TappedShippingAddress, and method picks emit TappedShippingMethod
 * carrying the chosen ShippingMethod.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CartVIPFreeShippingOffer
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.model.VIPFreeShippingDisplayItem
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.tallatia.hbstore.utils.payment.PLACE_ORDER_CHECKING_ERROR
import com.zensatix.store.R

internal class CheckoutShippingAddressItem(
    private val sequence: CharSequence,
    private val firstColumnWidth: MutableState<Dp>,
    private val secondColumnWidth: MutableState<Dp>,
    private val model: CheckoutViewModel,
    private val response: CartResponse) {
    @Composable
    fun LazyItemScope.shippingAddressItem() {
        //shipping address row
        val label = stringResource(id = R.string.shipping_address)
        val placeholder = stringResource(id = R.string.required_placeholder)
        // The caller's CharSequence is flattened to a String, so any styling spans it carries are
        // dropped.
        val value = sequence.toString()
        // The label takes the error colour only while ERROR_SHIPPING_ADDRESS_ROW is in the
        // place-order error list.
        val labelColor = if (model.getPlaceOrderErrors().contains(PLACE_ORDER_CHECKING_ERROR.ERROR_SHIPPING_ADDRESS_ROW)) MaterialTheme.colors.getError() else MaterialTheme.colors.getPrimary()

        BagOptionRow(
            label,
            placeholder,
            value,
            true,
            firstColumnWidth.value.value,
            secondColumnWidth.value.value,
            labelColor
        ){
            tapShippingAddress(model)
        }


        // shipping method row
        GeneralSeparator()

        // The selected code comes from the first shipment only and is null when there are no
        // shipments. The offer is the first CartVIPFreeShippingOffer in the list, so the cast
        // cannot fail. It is paired with the user's VIP level, which defaults to 0, or is null
        // when no such offer exists.
        ShippingMethodSection(
            firstColumnWidth.value,
            secondColumnWidth.value,
            model.getShippingMethods(),
            response.shipments?.firstOrNull()?.method?.code,
            response.offers?.find { it is CartVIPFreeShippingOffer }?.let { freeship->
                VIPFreeShippingDisplayItem(response.user?.customer?.loyaltyPointsAccount?.vipLevel?:0, freeship as CartVIPFreeShippingOffer)
            },
            disclaimers = response.shippingDisclaimers,
            false
        ) {
            tapShippingMethod(model, it)
        }
        GeneralSeparator()
    }

    private fun tapShippingAddress(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedShippingAddress)
    }
    private fun tapShippingMethod(model: CheckoutViewModel, method:ShippingMethod) {
        model.emitAction(CheckoutUIAction.TappedShippingMethod(method))
    }


}
