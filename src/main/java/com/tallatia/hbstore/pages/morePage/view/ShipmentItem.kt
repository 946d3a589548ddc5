/*
 * Renders one shipment of an order as a Compose column: an optional bordered header card, then a
 * shipping-details block, then the product list. Every value is read from displayObj on each
 * composition, and nothing is stored between compositions. The caller supplies the column widths
 * for the shipping block and two callbacks. The two private helpers at the bottom turn clicks on
 * the copy icon and the track button into calls of those callbacks, passing the shipment's
 * tracking number or its link URL.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.*
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.pages.morePage.models.ShipmentDisplayObj
import com.tallatia.hbstore.utils.DateHelper.Companion.formatDate
import com.tallatia.hbstore.utils.DateHelper.Companion.shortenGmtOffset
import com.zensatix.store.R

/**
 * packageIndex is zero-based and is shown plus one. showHeader decides whether the summary card is
 * drawn. leftWidth and rightWidth fix the widths of the label column and the value column in the
 * shipping block, so those columns never size themselves to their text. The click callbacks
 * receive only strings taken from displayObj.shipment.
 */
@Composable
internal fun ShipmentItem(
    packageIndex: Int,
    showHeader: Boolean,
    displayObj: ShipmentDisplayObj,
    leftWidth: Dp,
    rightWidth: Dp,
    onCopyTrackingNumber: (String) -> Unit,
    onOpenTrackingLink: (String) -> Unit
) {
    val colors = MaterialTheme.colors
    val dimension = MainTheme.dimensions
    val typography = MainTheme.typography

    Column(
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .background(colors.getBackground()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // When showHeader is false, the composable starts straight with the shipping block, or
        // with the products if there are no shipping details.
        if (showHeader) {
            // Modifier order matters here. The first padding spaces the card from the screen
            // edges, with no bottom padding. The border is then drawn around what remains. The
            // second padding keeps the text 16 in from that border on every side.
            Column(
                modifier = Modifier.padding(
                    start = dimension.Spacing16,
                    top = dimension.Spacing16,
                    end = dimension.Spacing16)
                    .border(1.dp, colors.getBoarderInput(), RoundedCornerShape(dimension.Spacing4))
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(colors.getBackground())
                    .padding(
                        start = dimension.Spacing16,
                        end = dimension.Spacing16,
                        top = dimension.Spacing16,
                        bottom = dimension.Spacing16
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                // The index is zero-based, so index 0 is formatted into the package_count string
                // as 1.
                Text(text = stringResource(R.string.package_count, packageIndex + 1),
                    color = colors.getPrimary(),
                    style = typography.HeadingMedium)
                // The count is the size of the same itemList that is rendered under products
                // below. Three items show as "3" followed by the items string, and no singular
                // form is chosen for one item.
                Text(text = "${displayObj.itemList.size} ${stringResource(R.string.items)}",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.getSecondary(),
                    style = typography.BodySmall)
                // A null statusText still produces a Text, which is empty but keeps its top
                // padding.
                val status = displayObj.shipment.statusText ?: ""
                // Only the exact lowercase value "shipped" gets the success colour. Any other
                // status, including null, uses the secondary colour.
                val statusColor = if (displayObj.shipment.status == "shipped") colors.getSuccess() else colors.getSecondary()
                Text(text = status,
                    modifier = Modifier.padding(top = dimension.Spacing16),
                    color = statusColor,
                    style = typography.HeadingMedium)
                // A blank updatedAt is turned into null before formatting, so an empty string and
                // null reach formatDate the same way.
                val lastUpdated = (if (displayObj.shipment.updatedAt.isNullOrEmpty()) null else displayObj.shipment.updatedAt).formatDate("MMM dd, yyyy HH:mm z")
                val lastUpdatedString = lastUpdated.shortenGmtOffset()
                // The last-updated line is added only when the shortened result is non-empty.
                // Otherwise the card ends after the status.
                if (lastUpdatedString.isNotEmpty()) {
                    Text(text = "${stringResource(R.string.last_updated_date)}: $lastUpdatedString",
                        modifier = Modifier.padding(top = 6.dp),
                        color = colors.getSecondary(),
                        style = typography.BodySmall)
                }
            }
        }
        // The whole shipping block, including the tracking number and the track button nested
        // inside it, depends on shippingDetails being non-empty. A tracking number with no details
        // is therefore never shown.
        if (!displayObj.shipment.shippingDetails.isNullOrEmpty()) {
            Column(
                modifier = Modifier
                    .padding(
                        top = (if (showHeader) dimension.Spacing16 else dimension.Spacing16)
                    )
                    .fillMaxWidth().wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight()
                        .padding(
                            start = dimension.Spacing16,
                            end = dimension.Spacing16
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The label column has a fixed leftWidth. The Row's start and end padding lies
                    // outside both fixed widths.
                    Column(modifier = Modifier.width(leftWidth)
                        .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        Text(text = stringResource(R.string.shipping_details),
                            modifier = Modifier.padding(end = dimension.Spacing16),
                            color = colors.getPrimary(),
                            style = typography.HeadingMedium)
                    }
                    Column(
                        modifier = Modifier.width(rightWidth)
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The fallback to an empty string cannot apply here, because the check
                        // above already requires shippingDetails to be non-empty.
                        Text(
                            text = displayObj.shipment.shippingDetails ?: "",
                            color = colors.getPrimary(),
                            style = typography.BodyMedium
                        )
                        if (!displayObj.shipment.trackingNumber.isNullOrEmpty()) {
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .wrapContentHeight(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = displayObj.shipment.trackingNumber ?: "",
                                    color = colors.getPrimary(),
                                    style = typography.BodyMedium
                                )
                                // This is a 14dp copy icon with no ripple, because indication is
                                // null. The click lambda is remembered with displayObj and the
                                // callback as keys, so it is rebuilt only when one of them
                                // changes.
                                Image(
                                    painter = painterResource(R.drawable.ic_copy_link),
                                    contentDescription = "",
                                    modifier = Modifier.padding(
                                        start = dimension.Spacing8
                                    )
                                        .size(14.dp)
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null,
                                            onClick = remember(
                                                displayObj,
                                                onCopyTrackingNumber
                                            ) {
                                                { copyTrackingNumber(displayObj, onCopyTrackingNumber) }
                                            })
                                )
                            }
                        }

                        // The button needs both a non-empty link URL and a non-empty tracking
                        // number. A URL alone does not show it.
                        if (!displayObj.shipment.trackingLink?.url.isNullOrEmpty() && !displayObj.shipment.trackingNumber.isNullOrEmpty()) {
                            // The onClickCallback lambda is remembered with the same keys as the
                            // copy icon's, so recompositions with an unchanged shipment reuse it.
                            DisplayGeneralBorderButton(
                                title = stringResource(R.string.track_shipment),
                                textColor = colors.getActionButton(),
                                backgroundColor = colors.getBackground(),
                                borderColor = colors.getActionButton(),
                                textStyle = typography.BodySmall,
                                allCaps = false,
                                modifier = Modifier
                                    .padding(top = dimension.Spacing4)
                                    .wrapContentHeight()
                                    .wrapContentWidth(),
                                innerModifier = Modifier.padding(
                                    horizontal = 14.dp,
                                    vertical = 10.dp
                                ),
                                onClickCallback = remember(
                                    displayObj,
                                    onOpenTrackingLink
                                ) { { openTrackingLink(onOpenTrackingLink, displayObj) } })
                        }
                    }
                }

                // The divider closes the shipping block. It is indented by Spacing16 at the start
                // but runs to the end edge, and it is drawn only when the block itself is shown.
                Divider(
                    modifier = Modifier
                        .padding(
                            start = dimension.Spacing16,
                            top = dimension.Spacing16,
                            bottom = 0.dp
                        )
                        .fillMaxWidth(),
                    color = colors.getSeparator(),
                    thickness = dimension.Separator,
                    startIndent = 0.dp
                )
            }
        }
        // The products section is always composed. With an empty itemList, only the heading
        // appears.
        Column(
            modifier = Modifier.padding(
                horizontal = dimension.Spacing16)
        ) {
            Text(text = stringResource(R.string.products),
                modifier = Modifier.padding(
                    top = dimension.Spacing16,
                    bottom = dimension.Spacing16
                ),
                color = colors.getPrimary(),
                style = typography.HeadingMedium)
            // A spacer goes between rows but not after the last one. For three items there are two
            // spacers, after index 0 and index 1.
            for ((index, item) in displayObj.itemList.withIndex()) {
                // Each item is placed in a Box aligned to the top start.
                Box(modifier = Modifier,
                    contentAlignment = Alignment.TopStart) {
                    OrderDetailProductRow(item)
                }
                if (index != displayObj.itemList.lastIndex) {
                    Spacer(modifier = Modifier.height(dimension.Spacing16))
                }
            }
        }
    }
}

/**
 * The callback is invoked only when trackingNumber is non-null. A null number makes the click do
 * nothing.
 */
private fun copyTrackingNumber(
    displayObj: ShipmentDisplayObj,
    onCopyTrackingNumber: (String) -> Unit
) {
    displayObj.shipment.trackingNumber?.let { onCopyTrackingNumber(it) }
}

/**
 * A null trackingLink or URL becomes an empty string, not a skipped call. The button that uses
 * this helper appears only when the URL is non-empty, so in that path the callback gets the real
 * URL.
 */
private fun openTrackingLink(
    onOpenTrackingLink: (String) -> Unit,
    displayObj: ShipmentDisplayObj
) = onOpenTrackingLink(displayObj.shipment.trackingLink?.url ?: "")
