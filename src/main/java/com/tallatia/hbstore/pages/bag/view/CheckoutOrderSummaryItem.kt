/*
 * Draws the checkout order summary: a separator, then an OrderSummarySection in CHECKOUT mode. The
 * section is fed totals, shipments, address, country, discounts, taxes, breakdowns and the coupon,
 * all taken from the cart response. Tapping a tax's info control hands that CartTax back through
 * onTaxTapped, which wraps it in an OnTaxBottomSheetTapped action for the view model.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CartTax
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.tallatia.hbstore.utils.getDiscountsExcludingBreakdowns

class CheckoutOrderSummaryItem(
    private val cartResponse: CartResponse,
    private val model: CheckoutViewModel
) {

    /**
     * The tapped tax is forwarded unchanged, so the view model receives exactly the entry the user
     * selected.
     */
    private fun onTaxTapped(model: CheckoutViewModel, cartTax: CartTax) {
        model.emitAction(CheckoutUIAction.OnTaxBottomSheetTapped(tax = cartTax))
    }

    @Composable
    fun LazyItemScope.drawOrderSummary() {

        GeneralSeparator()

        OrderSummarySection(
            type = OrderSummarySectionDisplayType.CHECKOUT,
            totalPrice = cartResponse.totals,
            arrayShipment = cartResponse.shipments,
            userAddress = cartResponse.shippingAddress,
            currentCountry = cartResponse.countryCode,
            arrayDiscount = cartResponse.getDiscountsExcludingBreakdowns(),
            arrayTaxes = cartResponse.cartTaxes,
            arrayCartBreakDowns = cartResponse.cartBreakdowns,
            coupon = cartResponse.promotionCoupon,
            onTaxInfoClick = { cartTax ->
                onTaxTapped(model = model, cartTax = cartTax)
            }
        )

    }

}
