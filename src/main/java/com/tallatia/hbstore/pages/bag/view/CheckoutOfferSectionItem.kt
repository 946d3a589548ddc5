/*
 * Draws the offers section of the checkout list: a separator, then an order-note section built
 * from the cart's offers with 18 dp of bottom padding. Each of its two link callbacks emits a
 * TappedExternalLink action to the view model, tagged ReturnPolicy or Shipping, so the view model
 * can tell which link was tapped.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.CheckoutExternalLink
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel

class CheckoutOfferSectionItem(
    private val cartResponse: CartResponse,
    private val model: CheckoutViewModel
) {

    /**
     * Both link handlers share one action type and differ only in the CheckoutExternalLink value
     * they carry.
     */
    private fun onReturnPolicyTapped(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedExternalLink(type = CheckoutExternalLink.ReturnPolicy))
    }

    private fun onShippingTapped(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedExternalLink(type = CheckoutExternalLink.Shipping))
    }

    @Composable
    fun LazyItemScope.drawOfferSection() {
        // The separator is drawn before the section, so it sits above the offers rather than below
        // them.
        GeneralSeparator()

        OrderNoteSection(
            list = cartResponse.offers,
            bottomPadding = 18.dp,
            onReturnPolicyLinkClick = {
                onReturnPolicyTapped(model = model)
            },
            onShippingLinkClick = {
                onShippingTapped(model = model)
            }
        )
    }

}
