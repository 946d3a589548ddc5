package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.zensatix.store.R

class CheckoutPromotionCodeItem(private val response: CartResponse, private val firstColumnWidth: MutableState<Dp>, private val secondColumnWidth: MutableState<Dp>, private val model: CheckoutViewModel) {
    @Composable
    fun LazyItemScope.promotionCodeItem() {
        val title = stringResource(id = R.string.promo_code_short)
        val subtitle = stringResource(id = R.string.apply_promotional_code)
        // With no promotion coupon applied, the row gets an empty selection rather than null.
        val selected = response.promotionCoupon?.code ?: ""

        // The fourth argument is fixed to true here, unlike the gift card row, which ties it to
        // the signed-in flag; the column widths are read from the shared state on each composition.
        BagOptionRow(title, subtitle, selected, true, firstColumnWidth = firstColumnWidth.value.value, secondColumnWidth = secondColumnWidth.value.value, color = getPrimary(MaterialTheme.colors)) {
            tapPromotionCode(model)
        }

        GeneralSeparator()
    }

    companion object {
        /**
         * Tapping only reports the action to the view model; the row itself never changes the
         * coupon.
         */
        private fun tapPromotionCode(model: CheckoutViewModel) {
            model.emitAction(CheckoutUIAction.TappedPromotionCode)
        }
    }
}
