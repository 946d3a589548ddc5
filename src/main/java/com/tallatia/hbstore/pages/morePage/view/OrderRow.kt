/*
 * Renders one order as a tappable list row in Compose: a left column with the order number, an
 * optional completion date, the total and optional action buttons, then a status label and a
 * chevron. The row keeps no state of its own beyond remembered interaction sources. Every user
 * action goes up through the callbacks. A tap on the row reports the whole order, the shipment
 * button reports the tracking value and the invoice button reports the order. The column and the
 * status text split the width left over by the chevron in a 0.7 to 0.3 ratio.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.utils.DateHelper.Companion.formatDate
import com.tallatia.hbstore.utils.DateHelper.Companion.shortenGmtOffset
import com.tallatia.hbstore.utils.getCartStateTextColor
import com.zensatix.store.R

/**
 * The order is only read here. The three callbacks run only from click handlers, never during
 * composition.
 */
@Composable
fun OrderRow(
    order: CartResponse,
    onRowClick: (CartResponse) -> Unit,
    onTrackShipmentClick: (String) -> Unit,
    onDownloadInvoiceClick: (CartResponse) -> Unit,
) {
    // The colors are read once and passed to each get* helper, so every text and button takes its
    // color from the same palette.
    val colors = MaterialTheme.colors
    
    // The source is remembered so the same instance is reused across recompositions instead of
    // being recreated on each pass.
    val interactionSource = remember { MutableInteractionSource() }

    // clickable comes before padding in the chain, so the padded 16-unit border also counts as
    // part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = null // No ripple
            ) { onRowClick(order) }
            .padding(MainTheme.dimensions.Spacing16),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Main Info Column
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(0.7f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 1. Order Number
            Text(
                text = stringResource(R.string.order_number_sign) + (order.number ?: ""),
                color = getPrimary(colors),
                style = MainTheme.typography.SubHeadMedium
            )

            // 2. Date
            val checkoutCompletedAt = order.checkoutCompletedAt
                ?.takeIf { it.isNotEmpty() }
                ?.let { it.formatDate("MMM dd, yyyy HH:mm z") }
                ?.let { it.shortenGmtOffset() }
                ?: ""
            // A null or empty checkoutCompletedAt skips both the formatting and this Text. That
            // way no top-padded blank gap is left under the order number.
            if (checkoutCompletedAt.isNotEmpty()) {
                // The 24-unit top padding only applies when the date is shown. Without a date, the
                // total sits 16 units under the order number.
                Text(
                    text = checkoutCompletedAt,
                    modifier = Modifier.padding(top = MainTheme.dimensions.Spacing24),
                    color = getSecondary(colors),
                    style = MainTheme.typography.BodySmall
                )
            }

            // 3. Total
            val total = order.totals?.total?.display?.takeIf { it.isNotEmpty() } ?: order.totalLabel()
            // The display string is used unless it is null or empty, in which case
            // order.totalLabel() supplies the text. This Text is therefore always composed.
            Text(
                text = total,
                modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16),
                color = getPrimary(colors),
                style = MainTheme.typography.HeadingMedium
            )

            // 4. Actions (Track Shipment / Download Invoice) - Conditional
            val hasTracking = order.links?.trackings?.isNotEmpty() == true
            // The check == true turns a null links or a null invoice into false, so only a
            // non-empty value turns the button on.
            val hasInvoice = order.links?.invoice?.isNotEmpty() == true

            // The FlowRow is left out completely when neither action applies, so its top padding
            // adds no empty space.
            if (hasTracking || hasInvoice) {
                // Buttons that do not fit across the width move onto a new line. spacedBy sets a
                // 24-unit gap between those lines.
                FlowRow(
                    modifier = Modifier
                        .padding(top = MainTheme.dimensions.Spacing16)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing24)
                ) {
                    // A non-empty trackings value was checked above, so the ?: "" fallback in the
                    // click handler only applies if links changes between composition and the tap.
                    if (hasTracking) {
                        // The tap is handled by the modifier's clickable while onClickCallback is
                        // a no-op. Because this clickable is nested inside the row's clickable,
                        // Compose delivers the tap here and onRowClick does not run.
                        DisplayGeneralBorderButton(
                            title = stringResource(R.string.track_shipment),
                            borderColor = getPrimary(colors),
                            textColor = getBackground(colors),
                            backgroundColor = getPrimary(colors),
                            textStyle = MainTheme.typography.SubHeadMedium,
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) { onTrackShipmentClick(order.links?.trackings ?: "") },
                            innerModifier = Modifier.padding(horizontal = MainTheme.dimensions.Spacing16, vertical = MainTheme.dimensions.Spacing8),
                            onClickCallback = {}
                        )
                        // This horizontal gap is only added together with the tracking button, so
                        // an invoice button shown alone starts at the left edge.
                        Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing32))
                    }

                    // The invoice button uses the background color for its fill with a border,
                    // while the tracking button is filled with the primary color. It reports the
                    // whole order rather than the invoice value.
                    if (hasInvoice) {
                        // As with the tracking button, the tap is taken by the modifier's
                        // clickable. onClickCallback is left empty.
                        DisplayGeneralBorderButton(
                            title = stringResource(R.string.download_invoice),
                            borderColor = getBoarderInput(colors),
                            textColor = getPrimary(colors),
                            backgroundColor = getBackground(colors),
                            textStyle = MainTheme.typography.SubHeadMedium,
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) { onDownloadInvoiceClick(order) },
                            innerModifier = Modifier.padding(horizontal = MainTheme.dimensions.Spacing16, vertical = MainTheme.dimensions.Spacing8),
                            onClickCallback = {}
                        )
                    }
                }
            }
        }

        // Status Text (end aligned)
        Text(
            text = order.stateName ?: order.state ?: "",
            modifier = Modifier.weight(0.3f),
            color = getCartStateTextColor(order.state),
            textAlign = TextAlign.End,
            style = MainTheme.typography.BodySmall
        )

        // Chevron
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = "",
            modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16)
        )
    }
}
