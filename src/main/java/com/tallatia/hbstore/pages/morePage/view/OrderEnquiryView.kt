/*
 * Builds two pieces of the order history page from OrderHistoryViewModel. OrderEnquiryView binds
 * its two text fields directly to the view model's enquiryEmail and enquiryOrderNumber, so typed
 * text lives there and outlasts recomposition. Its button and login link only send
 * OrderHistoryUIAction values to vm.onAction, which leaves validation and lookup to the view
 * model. OrderHistoryLoadMoreRow just centers the listing's load-more spinner.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.ListingLoadMoreProgressIndicator
import com.tallatia.hbstore.pages.morePage.OrderHistoryViewModel
import com.tallatia.hbstore.pages.morePage.models.OrderHistoryUIAction
import com.zensatix.store.R

/**
 * A guest's order lookup: the email and order number the order was placed with, the button that
 * sends them, and a link to log in for the full order list.
 */
@Composable
fun OrderEnquiryView(vm: OrderHistoryViewModel) {
    val dimensions = MainTheme.dimensions
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensions.Spacing16),
        verticalArrangement = Arrangement.spacedBy(dimensions.Spacing12),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.order_enquiry_title),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.HeadingMedium
        )
        OutlinedTextField(
            value = vm.enquiryEmail.value,
            onValueChange = { vm.enquiryEmail.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.email)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )
        OutlinedTextField(
            value = vm.enquiryOrderNumber.value,
            onValueChange = { vm.enquiryOrderNumber.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.order_enquiry_number)) },
            singleLine = true
        )
        Button(
            onClick = { vm.onAction(OrderHistoryUIAction.OnQueryOrder) },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.show_order_status))
        }
        Text(
            text = stringResource(R.string.order_enquiry_login_hint),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { vm.onAction(OrderHistoryUIAction.OnOpenLoginPage) }
                .padding(vertical = dimensions.Spacing12),
            color = MaterialTheme.colors.getSecondary(),
            style = MainTheme.typography.BodyMedium
        )
    }
}

/**
 * The row at the end of the order list while more pages remain; showing it asks for the next page.
 */
@Composable
fun OrderHistoryLoadMoreRow() {
    // Full width with center alignment keeps the spinner in the middle of the list row.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        ListingLoadMoreProgressIndicator()
    }
}
