/*
 * Builds the note block for the bag page as one Column with Spacing16 gaps. It shows an optional
 * loyalty message taken from the first MissedLoyalty entry in the offer list. Four fixed
 * disclaimer texts read from string resources follow, then a row of two equal-width bordered
 * buttons. The buttons only forward clicks to the caller's two callbacks. SetNoteText gives every
 * disclaimer the same small, secondary-coloured style.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp

import com.quarelix.android.hbx.revamp.cart.CartOfferItem
import com.quarelix.android.hbx.revamp.cart.MissedLoyalty
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.zensatix.store.R

/**
 * The list may be null or hold no MissedLoyalty; either way the loyalty message is skipped and the
 * rest still renders. bottomPadding changes only the bottom inset and defaults to Spacing24.
 */
@Composable
fun OrderNoteSection(
    list : List<CartOfferItem>?,
    bottomPadding : Dp = MainTheme.dimensions.Spacing24,
    onReturnPolicyLinkClick : (() -> Unit),
    onShippingLinkClick : (() -> Unit),
){
    // The composition's context is used so getString can resolve the disclaimer texts and button
    // titles.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .background(getBackground(MaterialTheme.colors))
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = MainTheme.dimensions.Spacing16, top = MainTheme.dimensions.Spacing16, end = MainTheme.dimensions.Spacing16, bottom = bottomPadding),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ){
        // Only the first MissedLoyalty is shown, and any later ones are ignored. firstOrNull
        // returns a CartOfferItem, so the inner type check is needed to smart-cast before reading
        // the loyalty fields.
        list?.firstOrNull { it is MissedLoyalty }?.let { thisLoyalty ->
            if (thisLoyalty is MissedLoyalty){
                // A null description becomes an empty string, and a null display type falls back
                // to "normal".
                HypecoinsMessageView(
                    htmlString = thisLoyalty.description.orEmpty(),
                    type = thisLoyalty.backgroundDisplayType ?: "normal"
                )
            }
        }
        // This gap is drawn even when no loyalty message was shown. In that case the first
        // disclaimer sits a Spacing16 gap below the top padding.
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
        SetNoteText(message = context.getString(R.string.items_not_reserved_disclaimer))

        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))

        SetNoteText(message = context.getString(R.string.order_currency_estimate_disclaimer))

        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))

        SetNoteText(message = context.getString(R.string.hypecoins_available_day))
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))

        SetNoteText(message = context.getString(R.string.learn_about_returns_and_delivery))

        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        )
        {
            // Both buttons use weight(1f), so they split the width left after the Spacing16 spacer
            // equally.
            DisplayGeneralBorderButton(
                modifier = Modifier.weight(1f).wrapContentHeight(),
                title = context.getString(R.string.returns_policy),
                borderColor = getBoarderInput(MaterialTheme.colors),
                textColor = getSecondary(MaterialTheme.colors),
                backgroundColor = getBackground(MaterialTheme.colors),
                innerModifier = Modifier.padding(vertical = MainTheme.dimensions.Spacing16),
                onClickCallback = { onReturnPolicyLinkClick.invoke() },
            )

            Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))

            DisplayGeneralBorderButton(
                modifier = Modifier.weight(1f).wrapContentHeight(),
                title = context.getString(R.string.delivery_and_shipping),
                borderColor = getBoarderInput(MaterialTheme.colors),
                textColor = getSecondary(MaterialTheme.colors),
                backgroundColor = getBackground(MaterialTheme.colors),
                innerModifier = Modifier.padding(vertical = MainTheme.dimensions.Spacing16),
                onClickCallback = { onShippingLinkClick.invoke() },
            )
        }
    }
}

/**
 * Fills the width with BodySmall text in the secondary colour, so all four disclaimers look the
 * same.
 */
@Composable
fun SetNoteText(message : String){
    Text(
        text = message,
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        color = getSecondary(MaterialTheme.colors),
        style = MainTheme.typography.BodySmall
    )
}
