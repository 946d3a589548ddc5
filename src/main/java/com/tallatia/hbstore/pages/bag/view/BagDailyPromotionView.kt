/*
 * Draws a daily promotion offer as a padded, full-width block whose description is passed as html
 * to GeneralImageTextExtractorView, and the whole text block works as one tap target. The tap
 * hands the offer's promo code to the caller, which BagCartOfferView forwards to its own
 * onDailyPromotionClick.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.revamp.cart.CartDailyPromotionOffer
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.view.GeneralImageTextExtractorView

@Composable
fun CartDailyPromotionOffer.CartDailyOffer(onClick : (promotionCode: String) -> Unit){
    // Returning before the Column means a null or empty description draws nothing at all, not even
    // the background or padding.
    if(description.isNullOrEmpty()) return
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(MaterialTheme.colors.getBackgroundHbx())
        .padding(MainTheme.dimensions.Spacing16)) {
        // indication = null shows no press feedback, and remembering the interaction source keeps
        // the same instance across recompositions.
        GeneralImageTextExtractorView(
            modifier = Modifier
                .background(MaterialTheme.colors.getBackgroundHbx())
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Only report the click when the offer carries a promo code
                    val code = promoCode
                    // Copying promoCode into a local lets the null check and the call see one
                    // value, so the smart cast to String holds.
                    if(!code.isNullOrEmpty()) onClick(code)
                }, html = description?: "", textStyle = MainTheme.typography.BodyMedium
        )
    }
}
