/*
 * Builds the address-choice screen in Compose from an AddressListingViewModel: a full-screen box
 * holding a lazy list of sections, with an error dialog and a loading spinner layered over it.
 * AddressListingScreen reads the selectable flag and the refreshing LiveData, then hands its
 * LazyListScope to addressListContent, which reads the model's lists and flags directly as it
 * registers items. The list holds delivery addresses, then optional self-service and in-store
 * pickup sections, then a bottom spacer. Each row tap becomes an AddressListingAction sent to
 * model.onAction. Section titles come from lambdas in ComposableSingleton that share
 * headerModifier padding.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getUnselected
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.compose.view.GeneralMenuTitle
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.isSameAddress
import com.tallatia.hbstore.pages.address.model.AddressListingAction
import com.tallatia.hbstore.pages.address.viewModel.AddressListingViewModel
import com.zensatix.store.R

@Composable
fun AddressListingScreen(addressListingViewModel: AddressListingViewModel) {
    val isSelectable by addressListingViewModel.isSelectable
    // observeAsState without an initial value yields null until the LiveData emits, so the check
    // below compares with true and treats null as not refreshing.
    val nullableRefreshing by addressListingViewModel.isRefreshing.observeAsState()

    // Box draws later children on top, so the dialog and the spinner cover the list; the spinner
    // centres itself through its own align modifier rather than through contentAlignment.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.getBackground()),
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            // addressListContent is a plain function that only registers items on the scope passed
            // as this; the composable bodies of those items run lazily as rows become visible.
            addressListContent(
                model = addressListingViewModel,
                isSelectable = isSelectable,
                scope = this
            )
        }

        // display error message if any
        val errorMessage by addressListingViewModel.errorMessage
        if (errorMessage.isNotEmpty()) {
            // onDismissRequest does nothing, so the dialog reacts only to its confirm action,
            // which calls clearError; the button label is fetched through the application instance
            // rather than stringResource.
            GeneralAlertDialog(
                message = errorMessage,
                confirmBtnText = HbxMainApplication.instance.getString(R.string.ok),
                dismissBtnText = "",
                onDismissRequest = {},
                onConfirmation = { addressListingViewModel.clearError() }
            )
        }
        if(nullableRefreshing == true){
            GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

/**
 * List sizes and section flags are read when items are registered, while selection and default
 * state are read inside each row's body.
 */
private fun addressListContent(
    model: AddressListingViewModel,
    isSelectable: Boolean,
    scope: LazyListScope
) {
    scope.item {
        ComposableSingleton.deliveryLambda(this)
    }
    // Rows are registered by index with no keys, so a row's identity in the list is its position.
    scope.items(model.addresses.size) { index ->
        val address = model.addresses[index]
        // The selection mark shows only while picking an address, not in edit mode.
        NormalAddressListingItem(
            address = address,
            showSelector = isSelectable,
            isSelected = address.isSameAddress(model.selectedAddress.value, false),
            isDefault = address.id == model.defaultAddressId()
        ) { addr -> model.onAction(AddressListingAction.OnAddressSelected(addr)) }
    }
    // The add row shows when there are no delivery addresses, or in edit mode when the model
    // allows adding; for example, with three addresses and no editing it is left out, and with
    // none it shows even outside edit mode.
    if (model.addresses.isEmpty() || (model.isEditing.value && model.isAddAllowed())) {
        scope.item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(MainTheme.dimensions.Spacing16)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // In selection mode the row is still drawn, greyed through getUnselected,
                        // but taps are ignored.
                        if (isSelectable) return@clickable
                        model.onAction(AddressListingAction.OnAddNewAddressClicked)
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.ship_to_new_address),
                    color = if (isSelectable) MaterialTheme.colors.getUnselected() else MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.BodyMedium
                )
                // The weighted spacer takes the leftover row width, which pushes the arrow to the
                // end.
                Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                Image(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.size(MainTheme.dimensions.Spacing16)
                )
            }
            GeneralSeparator()
        }
    }
    // The self-service section follows the same pattern as delivery, with its own title, rows and
    // add row.
    if (model.showSelfService.value) {
        scope.item { ComposableSingleton.sfTitleLambda(this) }
        scope.items(model.serviceAddresses.size) { index ->
            val address = model.serviceAddresses[index]
            // The click handler ignores its argument and sends the whole service entry; entries
            // whose address is null are never shown as selected.
            ServiceAddressListingItem(
                address = address,
                showSelector = isSelectable,
                isSelected = address.address?.isSameAddress(model.selectedAddress.value, false) ?: false
            ) { model.onAction(AddressListingAction.OnSelfServiceAddressSelected(address)) }
        }
        // Same add-row rule as delivery, applied to serviceAddresses; the action it sends is
        // OnAddNewSelfServiceAddressClicked.
        if (model.serviceAddresses.isEmpty() || (model.isEditing.value && model.isAddAllowed())) {
            scope.item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(MainTheme.dimensions.Spacing16)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            if (isSelectable) return@clickable
                            model.onAction(AddressListingAction.OnAddNewSelfServiceAddressClicked)
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.sf_ship_to_new_address),
                        color = if (isSelectable) MaterialTheme.colors.getUnselected() else MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.BodyMedium
                    )
                    Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow_right),
                        contentDescription = "",
                        modifier = Modifier.size(MainTheme.dimensions.Spacing16)
                    )
                }
                GeneralSeparator()
            }
        }
    }
    // The in-store section has only a title and rows; its click sends the value passed back by the
    // row's callback.
    if (model.showInStorePickup.value) {
        scope.item { ComposableSingleton.inStorePickupLambda(this) }
        scope.items(model.inStoreAddresses.size) { index ->
            val address = model.inStoreAddresses[index]
            // In-store entries take no selector flag, and no add row follows them.
            InstoreAddressListingItem(
                address = address,
                // In-store matching passes true as the second argument, unlike the delivery and
                // self-service sections, which pass false.
                selected = address.address?.isSameAddress(model.selectedAddress.value, true) ?: false
            ) { model.onAction(AddressListingAction.OnInstorePickUpAddressSelected(it)) }
        }
    }
    // Trailing spacer sized from model.bottomPadding, a pixel value converted to dp with the current
    // density, so the last rows can scroll clear of whatever overlays the bottom of the list.
    scope.item {
        // run on the current density converts the integer pixel value to dp; for example, 168 px
        // at density 2.0 gives 84.dp.
        Spacer(modifier = Modifier.height(LocalDensity.current.run {
            model.bottomPadding.intValue.toDp()
        }))
    }
}

/**
 * The shared header padding is 16 on each side, 24 above and 8 below, so titles sit closer to the
 * rows beneath them than to the section above.
 */
@Composable
fun headerModifier(): Modifier {
    return Modifier.padding(
        start = MainTheme.dimensions.Spacing16,
        end = MainTheme.dimensions.Spacing16,
        top = MainTheme.dimensions.Spacing24,
        bottom = MainTheme.dimensions.Spacing8
    )
}

/**
 * Holds the three section-title bodies as fixed values, each run with the LazyItemScope of the
 * item that shows it.
 */
private object ComposableSingleton {
    val deliveryLambda: @Composable LazyItemScope.() -> Unit = {
        GeneralMenuTitle(
            text = stringResource(id = R.string.delivery),
            modifier = headerModifier()
        )
    }
    val sfTitleLambda: @Composable LazyItemScope.() -> Unit = {
        GeneralMenuTitle(
            text = stringResource(id = R.string.sf_title),
            modifier = headerModifier()
        )
    }
    /**
     * Same as the other titles except for the string resource, select_collection_address.
     */
    val inStorePickupLambda: @Composable LazyItemScope.() -> Unit = {
        GeneralMenuTitle(
            text = stringResource(id = R.string.select_collection_address),
            modifier = headerModifier()
            )
    }
}
