/*
 * Draws the bag's cart offers in a full-width column: the first daily-promotion offer in the list,
 * then the first free-shipping offer, whatever order they arrive in. A tap on the daily offer
 * passes its promotion code up through onDailyPromotionClick.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.revamp.cart.CartDailyPromotionOffer
import com.quarelix.android.hbx.revamp.cart.CartFreeShippingOffer
import com.quarelix.android.hbx.revamp.cart.CartOfferItem

@Composable
fun BagCartOfferView(list: List<CartOfferItem>?,  onDailyPromotionClick: (promotionCode: String) -> Unit) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        // A null list leaves the column empty, and later offers of the same type are ignored
        // because only firstOrNull is taken.
        list?.filterIsInstance<CartDailyPromotionOffer>()?.firstOrNull()?.also { offer ->
            offer.CartDailyOffer { onDailyPromotionClick(it) }
        }
        list?.filterIsInstance<CartFreeShippingOffer>()?.firstOrNull()?.also { freeShippingOffer ->
            FreeShippingThresholdView(freeShippingOffer)
        }

    }
}
