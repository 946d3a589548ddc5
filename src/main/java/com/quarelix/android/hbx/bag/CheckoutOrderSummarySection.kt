/*
 * Renders the checkout order summary from seven view model LiveData streams. Their current values,
 * any of which may be null, go to orderSummarySection with the CHECKOUT display type. An emission
 * on any of the streams recomposes the section.
 */
package com.quarelix.android.hbx.bag

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.livedata.observeAsState
import com.quarelix.android.hbx.bag.view.OrderSummarySectionDisplayType
import com.quarelix.android.hbx.bag.view.orderSummarySection

class CheckoutOrderSummarySection(private val activity: CheckoutActivity) :
    Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        OrderSummarySectionContent()
    }

    @Composable
    private fun OrderSummarySectionContent() {
        // Arguments are positional, so their order must match orderSummarySection's parameter
        // list. Values are passed on unchanged, with no null defaults.
        orderSummarySection(
            OrderSummarySectionDisplayType.CHECKOUT,
            activity.viewModel.totals.observeAsState().value,
            activity.viewModel.shipments.observeAsState().value,
            activity.viewModel.shippingAddress.observeAsState().value,
            activity.viewModel.cartId.observeAsState().value,
            activity.viewModel.discounts.observeAsState().value,
            activity.viewModel.cartBreakdowns.observeAsState().value,
            activity.viewModel.promotionCoupon.observeAsState().value
        )
    }

}
