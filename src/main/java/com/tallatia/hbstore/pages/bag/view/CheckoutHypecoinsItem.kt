/*
 * Renders the loyalty-coin row of the checkout list and forwards its two interactions to
 * CheckoutViewModel. hypecoinsItem reads both coin counts from the cart response, passes them to
 * CartHypecoinsRow and then draws a separator. The apply checkbox and the row tap each emit their
 * own CheckoutUIAction.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel

internal class CheckoutHypecoinsItem(
    private val response: CartResponse,
    private val model: CheckoutViewModel,
) {

    private fun tapHypecoinsApplyCheckbox(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.OnHypecoinsApplyCheckboxClicked)
    }

    private fun tapHypecoins(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedHypecoins)
    }

    @Composable
    fun LazyItemScope.hypecoinsItem() {
        //hypecoins
        val total = response.loyaltyCoinsTotal?:0
        // Each count falls back to 0 when its field, or the user, is null, so the row always gets
        // non-null numbers.
        val active = response.user?.activeCoins?:0
        CartHypecoinsRow(
            total = total,
            available = active,
            onClickApply = {tapHypecoinsApplyCheckbox(model)},
            onClick = { tapHypecoins(model) }
        )

        //separator
        GeneralSeparator()
    }
}
