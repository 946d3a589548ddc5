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

class CheckoutGiftCardItem(private val model: CheckoutViewModel, private val response: CartResponse, private val firstColumnWidth: MutableState<Dp>, private val secondColumnWidth: MutableState<Dp>) {

    @Composable
    fun LazyItemScope.giftCardItem() {
        val title = stringResource(id = R.string.gc_row_title)
        // When not signed in, the subtitle switches to the not-logged-in text, so the flag
        // also decides which copy is shown.
        val subtitle = if (model.isSignedIn()) {
            stringResource(id = R.string.gc_row_desc)
        } else {
            stringResource(id = R.string.gc_row_desc_not_login)
        }
        // With no card coupon applied, the selection falls back to an empty string.
        val selected = response.cardCoupon?.code ?: ""

        // The signed-in flag is the enabled argument, so a disabled row never emits TappedGiftCard
        // through this callback.
        BagOptionRow(title, subtitle, selected, model.isSignedIn(), firstColumnWidth = firstColumnWidth.value.value, secondColumnWidth = secondColumnWidth.value.value, color = getPrimary(MaterialTheme.colors)) {
            tapGiftCard(model)
        }

        GeneralSeparator()
    }

    companion object {
        private fun tapGiftCard(model: CheckoutViewModel) {
            model.emitAction(CheckoutUIAction.TappedGiftCard)
        }
    }
}
