/*
 * Renders an order's details from OrderDetailsViewModel. The cart comes from cartStateFlow, the
 * loading flag from LiveData, and the remaining fields are read straight from view-model state.
 * Everything scrolls in one LazyColumn: header, shipments or plain items, addresses, totals and
 * the invoice link. A centered spinner overlays the list while loading. Taps don't act here; they
 * go back to the view model as OrderDetailsUIAction values. AddressBlock and TotalRow draw nothing
 * on null input, so missing data drops that part instead of showing blanks.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.product.Price
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.morePage.models.OrderDetailsUIAction
import com.tallatia.hbstore.pages.morePage.viewModel.OrderDetailsViewModel
import com.zensatix.store.R

/**
 * One order: its number and state, the shipments with their items and tracking (or the items
 * alone while nothing has shipped), the addresses, the totals and the invoice link.
 */
@Composable
fun OrderDetailsMainScreen(viewModel: OrderDetailsViewModel, widthSizeClass: WindowWidthSizeClass) {
    // collectAsState recomposes on each new cart. The cart itself is non-null, and its fields are
    // null-checked one by one below.
    val cart by viewModel.cartStateFlow.collectAsState()
    // observeAsState starts at null until the LiveData holds a value. That is why the spinner
    // check below compares with true.
    val loading by viewModel.loadingState.observeAsState()
    // Widths handed to ShipmentItem for its left and right columns: the narrow pair only on
    // Compact width, the wide pair on Medium and Expanded.
    val leftWidth = if (widthSizeClass == WindowWidthSizeClass.Compact) 110.dp else 180.dp
    val rightWidth = if (widthSizeClass == WindowWidthSizeClass.Compact) 200.dp else 400.dp
    val dimensions = MainTheme.dimensions

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.getBackground())
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                Column(modifier = Modifier.padding(dimensions.Spacing16)) {
                    Text(
                        text = stringResource(R.string.order_number_sign) + (cart.number ?: ""),
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.HeadingMedium
                    )
                    Text(
                        text = cart.stateName ?: cart.state ?: "",
                        modifier = Modifier.padding(top = dimensions.Spacing8),
                        color = MaterialTheme.colors.getSecondary(),
                        style = MainTheme.typography.BodySmall
                    )
                    Text(
                        text = viewModel.customerName.value,
                        modifier = Modifier.padding(top = dimensions.Spacing8),
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.BodyMedium
                    )
                }
                GeneralSeparator()
            }

            // The split notice appears only for two or more shipments.
            if (viewModel.shipments.size > 1) {
                item { SplitShipmentMsgView() }
            }
            if (viewModel.shipments.isNotEmpty()) {
                // One lazy item per shipment. Its list position is passed as packageIndex,
                // counting from 0.
                viewModel.shipments.forEachIndexed { index, shipment ->
                    item {
                        ShipmentItem(
                            packageIndex = index,
                            showHeader = true,
                            displayObj = shipment,
                            leftWidth = leftWidth,
                            rightWidth = rightWidth,
                            onCopyTrackingNumber = { viewModel.emitAction(OrderDetailsUIAction.CopyTrackingNumber(it)) },
                            onOpenTrackingLink = { viewModel.emitAction(OrderDetailsUIAction.OpenTrackingLink(it)) }
                        )
                    }
                }
            } else {
                // With no shipments, the items are listed flat under a count heading. For example,
                // an itemCount of 3 gives the products label followed by (3).
                item {
                    Text(
                        text = "${stringResource(R.string.products)} (${viewModel.itemCount.value})",
                        modifier = Modifier.padding(dimensions.Spacing16),
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.SubHeadMedium
                    )
                }
                // A null items list adds no rows, leaving only the heading.
                cart.items?.forEach { cartItem ->
                    item {
                        Box(modifier = Modifier.padding(horizontal = dimensions.Spacing16, vertical = dimensions.Spacing8)) {
                            OrderDetailProductRow(cartItem)
                        }
                    }
                }
            }

            item {
                GeneralSeparator()
                AddressBlock(
                    stringResource(R.string.shipping_address),
                    viewModel.shippingAddress.value ?: viewModel.serviceShippingAddress.value?.address,
                    viewModel.serviceShippingAddress.value?.serviceName
                )
                AddressBlock(
                    stringResource(R.string.billing_address),
                    viewModel.billingAddress.value ?: viewModel.serviceBillingAddress.value?.address,
                    viewModel.serviceBillingAddress.value?.serviceName
                )
                GeneralSeparator()
            }

            item {
                Column(modifier = Modifier.padding(dimensions.Spacing16)) {
                    Text(
                        text = stringResource(R.string.order_summary),
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.SubHeadMedium
                    )
                    TotalRow(stringResource(R.string.bag_subtotal), cart.totals?.subtotal)
                    // Discount and tax rows are hidden when absent or exactly zero. Subtotal,
                    // shipping and total show even at zero.
                    TotalRow(stringResource(R.string.discount), cart.totals?.discount?.takeIf { it.amount != 0L })
                    TotalRow(stringResource(R.string.shipping_total), cart.totals?.shipping)
                    TotalRow(stringResource(R.string.tax), cart.totals?.taxes?.takeIf { it.amount != 0L })
                    TotalRow(stringResource(R.string.order_total), cart.totals?.total, bold = true)
                }
            }

            // The invoice link appears only when both links and the invoice value are non-null and
            // non-empty. The tap passes the whole cart to the view model.
            if (!cart.links?.invoice.isNullOrEmpty()) {
                item {
                    Text(
                        text = stringResource(R.string.download_invoice),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.emitAction(OrderDetailsUIAction.OnDownloadInvoice(cart)) }
                            .padding(dimensions.Spacing16),
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.SubHeadMedium
                    )
                }
            }
        }

        // Both null (no value yet) and false hide the spinner.
        if (loading == true) {
            // Drawn after the list inside the Box, so it sits on top of the list.
            GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

@Composable
private fun AddressBlock(title: String, address: AddressModel?, serviceName: String?) {
    // No address means no block at all, title included.
    if (address == null) return
    // listOfNotNull drops missing parts, and the joined name and city lines are dropped when
    // blank. For example, city A with no province and postcode B gives the line "A, B".
    val lines = listOfNotNull(
        serviceName,
        listOfNotNull(address.firstName, address.lastName).joinToString(" ").takeIf { it.isNotBlank() },
        address.street,
        listOfNotNull(address.city, address.provinceName, address.postcode).joinToString(", ").takeIf { it.isNotBlank() },
        address.countryCode,
        address.phoneNumber
    )
    Column(modifier = Modifier.padding(MainTheme.dimensions.Spacing16)) {
        Text(
            text = title,
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.SubHeadMedium
        )
        lines.forEach {
            Text(
                text = it,
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.BodyMedium
            )
        }
    }
}

@Composable
private fun TotalRow(label: String, price: Price?, bold: Boolean = false) {
    // A null price skips the whole row, label included.
    if (price == null) return
    // The bold variant, used only for the order total, switches to the sub-heading style.
    val style = if (bold) MainTheme.typography.SubHeadMedium else MainTheme.typography.BodyMedium
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(top = MainTheme.dimensions.Spacing8)) {
        // weight(1f) lets the label fill the remaining width, which pushes the price to the right
        // edge.
        Text(text = label, modifier = Modifier.weight(1f), color = MaterialTheme.colors.getPrimary(), style = style)
        Text(text = price.display, color = MaterialTheme.colors.getPrimary(), style = style)
    }
}
