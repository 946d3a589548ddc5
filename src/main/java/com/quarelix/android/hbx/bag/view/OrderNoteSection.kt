/*
 * Renders the bag's order-notes block: an optional loyalty message, four stacked disclaimer texts
 * and a row of two outlined buttons. OrderNoteSection lays these out in one padded column, with
 * spacers between them, and calls SetNoteText for each disclaimer so that all four share one
 * style. Every label is read from string resources through the current context. Button clicks are
 * not handled here but forwarded to the two caller-supplied lambdas.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.quarelix.android.hbx.revamp.cart.CartOfferItem
import com.quarelix.android.hbx.revamp.cart.MissedLoyalty
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.accentColor
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.contentColor
import com.tallatia.hbstore.compose.view.GeneralBorderButton
import com.zensatix.store.R

@Composable
fun OrderNoteSection(
    displayType: OrderNoteSectionDisplayType,
    list: List<CartOfferItem>?,
    enabled: Boolean,
    onReturnPolicyLinkClick: () -> Unit,
    onShippingLinkClick: () -> Unit
) {

    // Taken from the composition, so getString resolves each label with this context's resources.
    val mContext = LocalContext.current

    // One spacing value serves as side and top padding, while the bottom edge uses bottomSpacing
    // instead.
    val horizontalMainMargin = MainTheme.spacing.contentSpacing

    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.backgroundColor)
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = horizontalMainMargin,
                end = horizontalMainMargin,
                top = horizontalMainMargin,
                bottom = MainTheme.spacing.bottomSpacing
            )
    ) {

        // A null list skips the loyalty message entirely. Otherwise only the first MissedLoyalty
        // entry is shown: for [offerA, loyaltyB, loyaltyC], only loyaltyB appears.
        list?.let {
            val missedLoyalty = it.firstOrNull { offer -> offer is MissedLoyalty }

            // firstOrNull yields a plain CartOfferItem, so the is check is what smart-casts it to
            // read message and type. A missing message renders as an empty string.
            missedLoyalty?.let { item ->
                if (item is MissedLoyalty) {
                    // Falls back to the "normal" type when the offer gives none
                    HypecoinsMessageView(
                        message = item.message ?: "",
                        type = item.type ?: "normal"
                    )
                }
            }
        }

        // This spacer is emitted even when no loyalty message was drawn, so the first disclaimer
        // always sits one contentSpacing below the top padding.
        Spacer(modifier = Modifier.height(MainTheme.spacing.contentSpacing))

        SetNoteText(
            mContext.getString(
                R.string.items_not_reserved_disclaimer
            )
        )

        Spacer(modifier = Modifier.height(MainTheme.spacing.contentSpacing))

        SetNoteText(
            mContext.getString(
                R.string.order_currency_estimate_disclaimer
            )
        )
        Spacer(modifier = Modifier.height(MainTheme.spacing.contentSpacing))

        SetNoteText(
            mContext.getString(
                R.string.hypecoins_available_day
            )
        )

        Spacer(modifier = Modifier.height(MainTheme.spacing.contentSpacing))

        SetNoteText(
            mContext.getString(
                R.string.learn_about_returns_and_delivery
            )
        )

        Spacer(modifier = Modifier.height(MainTheme.spacing.contentSpacing))

        // Both buttons take weight(1f), so they split the row width equally after the fixed spacer
        // between them is taken out.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // Filled with the accent color and lettered in the background color, so the label
            // contrasts with the button's fill. The vertical padding adds space above and below
            // the row.
            GeneralBorderButton(
                text = mContext.getString(
                    R.string.returns_policy
                ),
                color = MaterialTheme.colors.accentColor,
                borderColor = MaterialTheme.colors.contentColor,
                textColor = MaterialTheme.colors.backgroundColor,
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(vertical = MainTheme.spacing.contentSpacing),
                onClick = {
                    onReturnPolicyLinkClick()
                }
            )
            Spacer(modifier = Modifier.width(MainTheme.spacing.contentSpacing))
            GeneralBorderButton(
                text = mContext.getString(
                    R.string.delivery_and_shipping
                ),
                color = MaterialTheme.colors.accentColor,
                borderColor = MaterialTheme.colors.contentColor,
                textColor = MaterialTheme.colors.backgroundColor,
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(vertical = MainTheme.spacing.contentSpacing),
                onClick = {
                    onShippingLinkClick()
                }
            )
        }
    }
}

/**
 * Full-width, wrapping text in the theme's noteText style and content color. It is shared by all
 * four disclaimers so they look alike.
 */
@Composable
fun SetNoteText(message: String) {
    val textStyle = MainTheme.typography.noteText
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        text = message,
        color = MaterialTheme.colors.contentColor,
        style = textStyle
    )
}
