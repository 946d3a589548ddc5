/*
 * A Compose form for self pickup: the user picks a region, a district and a pickup point, then
 * enters the recipient's first name, last name and phone number. Every value shown comes from
 * SelfPickUpInputViewModel, through collected StateFlows, `.value` reads and an observed loading
 * LiveData. Row callbacks go through small private handlers that either ask the view model for a
 * listing or pass typed text to its setters. The rows unlock in a chain: district needs a region,
 * and the pickup point needs both. A Remove action and a loading spinner appear only when the view
 * model's state calls for them.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.bag.viewModel.SelfPickUpInputViewModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.errorColor
import com.tallatia.hbstore.compose.theme.color.onSurfaceColor
import com.tallatia.hbstore.compose.theme.color.primaryVariantColor
import com.tallatia.hbstore.compose.theme.color.surfaceColor
import com.tallatia.hbstore.compose.view.GeneralOptionRow
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.store.R
import com.ireward.htmlcompose.HtmlText

/**
 * The opt-in is required because WindowInsets.isImeVisible is marked ExperimentalLayoutApi.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SelfPickUpInputView(vm: SelfPickUpInputViewModel) {
    // Keyboard visibility controls whether the form scrolls; see the verticalScroll below.
    val isKeyboardOpen = WindowInsets.isImeVisible

    //Region, district and pickup point states
    val region by vm.regionName.collectAsState()
    val district by vm.districtName.collectAsState()
    val pickupPoint by vm.pickUpPointName.collectAsState()

    //First name, last name, phone number states
    val firstName by vm.firstNameFlow.collectAsState()
    val lastName by vm.lastNameFlow.collectAsState()
    val phoneNumber by vm.phoneNumberFlow.collectAsState()

    // Remembered so the scroll position survives recomposition while the keyboard stays open.
    val scrollState = rememberScrollState()

    // The Box stacks the form and the loading spinner. Scrolling is enabled only while the
    // keyboard is visible, so with the keyboard closed the content stays fixed.
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(MaterialTheme.colors.surfaceColor)
        .verticalScroll(
            scrollState,
            enabled = isKeyboardOpen
        )
    ) {
        // imePadding lifts the column's content above the keyboard, and an extra 56dp is kept free
        // at the bottom.
        Column(modifier = Modifier
            .fillMaxWidth()
            .imePadding()
            .padding(bottom = 56.dp)
        ) {
            /*********************FORM ERROR******************************/
            if(vm.formError.value.isNotEmpty())
                // The error banner renders only when formError is non-empty. It is drawn in the
                // surface color on the error background, and an empty string removes it
                // completely.
                Text(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(MaterialTheme.colors.errorColor)
                    .padding(MainTheme.dimens.paddingHorizontal),
                    text = vm.formError.value,
                    color = MaterialTheme.colors.surfaceColor,
                    style = MainTheme.typography.headline)

            /*********************Region, district and pickup point************************/
            if(vm.deliveryLabel.value.isNotEmpty()) {
                // The delivery label block and the separator under it appear only when
                // deliveryLabel holds text.
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        start = MainTheme.dimens.paddingHorizontal,
                        top = MainTheme.dimens.paddingTop,
                        end = MainTheme.dimens.paddingHorizontal,
                        bottom = MainTheme.dimens.paddingVertical
                    )
                ) {
                    // The label is rendered as HTML with underlined links. A tapped link is not
                    // opened; onLinkClicked writes its target into the view model's toastMessage.
                    HtmlText(
                        text = vm.deliveryLabel.value,
                        style = MainTheme.typography.body2,
                        linkClicked = { onLinkClicked(vm, it) },
                        URLSpanStyle = SpanStyle(
                            color = MaterialTheme.colors.primaryVariantColor,
                            textDecoration = TextDecoration.Underline
                        )
                    )
                }
                // This separator sits inside the if, so it disappears together with the label.
                GeneralSeparator()
            }

            // The region row is always enabled. Tapping it asks the view model for the region
            // listing. Its value changes only through the view model, so the string passed to
            // opDismiss is discarded.
            GeneralOptionRow(
                viewText = stringResource(R.string.sf_region).uppercase(),
                placeHolder = stringResource(R.string.required_placeholder),
                result = region,
                isIcon = true,
                isEnabled = true,
                isMoreActionRequired = false,
                opClick = { onRegionClick(vm) },
                opDismiss = ::ignoreRegionInput,
                oOptionTextColor = MaterialTheme.colors.primaryVariantColor
            )
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.paddingHorizontal))
            // The district row is enabled only when regionName is non-empty. For example, a region
            // of "" disables it, and any picked region enables it. Tapping it requests the
            // district listing.
            GeneralOptionRow(
                viewText = stringResource(R.string.sf_district).uppercase(),
                placeHolder = stringResource(R.string.sf_placeholder_region),
                result = district,
                isIcon = true,
                isEnabled = vm.regionName.collectAsState().value.isNotEmpty(),
                isMoreActionRequired = false,
                opClick = { onDistrictClick(vm) },
                opDismiss = ::ignoreDistrictInput,
                oOptionTextColor = MaterialTheme.colors.primaryVariantColor
            )
            GeneralSeparator()
            // A section header that reuses the pickup point string resource as its title.
            Text(
                modifier = Modifier.padding(
                    start = MainTheme.dimens.paddingHorizontal,
                    top = MainTheme.dimens.paddingVertical,
                    bottom = MainTheme.dimens.paddingSmall
                ),
                text = stringResource(R.string.sf_locker_pickup_point).uppercase(),
                style = MainTheme.typography.body1,
                color = MaterialTheme.colors.primaryVariantColor
            )
            GeneralSeparator()
            // Enabled only when both regionName and districtName are non-empty. For example, a
            // chosen region with an empty district keeps this row disabled.
            GeneralOptionRow(
                viewText = stringResource(R.string.sf_locker_pickup_point).uppercase(),
                placeHolder = stringResource(R.string.required_placeholder),
                result = pickupPoint,
                isIcon = true,
                isEnabled = vm.regionName.collectAsState().value.isNotEmpty() &&
                        vm.districtName.collectAsState().value.isNotEmpty(),
                isMoreActionRequired = false,
                opClick = { onPickupPointClick(vm) },
                opDismiss = ::ignorePickupPointInput,
                oOptionTextColor = MaterialTheme.colors.primaryVariantColor
            )

            /*********************Name section************************/
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.paddingHorizontal))
            // The name and phone rows have no icon and set isMoreActionRequired. Their clicks do
            // nothing. The string delivered through opDismiss is forwarded to the matching view
            // model setter.
            GeneralOptionRow(
                viewText = stringResource(R.string.sf_recipient_first_name).uppercase(),
                placeHolder = stringResource(R.string.required_placeholder),
                result = firstName,
                isIcon = false,
                isEnabled = true,
                isMoreActionRequired = true,
                opClick = { ignoreFirstNameClick() },
                opDismiss = { onFirstNameChanged(vm, it) },
                oOptionTextColor = MaterialTheme.colors.primaryVariantColor
            )
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.paddingHorizontal))
            GeneralOptionRow(
                viewText = stringResource(R.string.sf_recipient_last_name).uppercase(),
                placeHolder = stringResource(R.string.required_placeholder),
                result = lastName,
                isIcon = false,
                isEnabled = true,
                isMoreActionRequired = true,
                opClick = { ignoreLastNameClick() },
                opDismiss = { onLastNameChanged(vm, it) },
                oOptionTextColor = MaterialTheme.colors.primaryVariantColor
            )
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.paddingHorizontal))
            // The phone row opens a numeric keyboard and limits the entry to a single line.
            GeneralOptionRow(
                viewText = stringResource(R.string.sf_recipient_telephone).uppercase(),
                placeHolder = stringResource(R.string.required_placeholder),
                result = phoneNumber,
                isIcon = false,
                isEnabled = true,
                isMoreActionRequired = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                maxLines = 1,
                opClick = { ignoreTelephoneClick() },
                opDismiss = { onTelephoneChanged(vm, it) },
                oOptionTextColor = MaterialTheme.colors.primaryVariantColor
            )
            GeneralSeparator()
            // Text from phoneNumberInput, which is separate from phoneNumberFlow, is shown under
            // the phone row only when it is non-empty.
            if (!vm.phoneNumberInput.value.isEmpty()) {
                Text(
                    modifier = Modifier.padding(
                        start = MainTheme.dimens.paddingHorizontal,
                        top = MainTheme.dimens.paddingSmall,
                        end = MainTheme.dimens.paddingHorizontal
                    ),
                    text = vm.phoneNumberInput.value,
                    style = MainTheme.typography.body1,
                    color = MaterialTheme.colors.onSurfaceColor
                )
            }

            // The Remove action exists only while serviceAddress is non-null, so clearing it
            // through removeAddress can hide this block.
            if (vm.serviceAddress.value != null) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = MainTheme.dimens.paddingHorizontal),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A remembered interaction source is paired with indication = null, so the
                    // Remove text reacts to taps without any press ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    Text(
                        modifier = Modifier
                            .padding(vertical = MainTheme.dimens.paddingVertical)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = { removeSelectedPickUp(vm) }),
                        text = stringResource(R.string.remove).uppercase(),
                        style = MainTheme.typography.body2,
                        color = MaterialTheme.colors.errorColor
                    )
                }

            }


        }
        // The spinner is centered over the whole Box. The `== true` check treats a null LiveData
        // value the same as false, so no spinner is shown before the first emission.
        if (vm.loading.observeAsState().value == true)
            CircularProgressIndicator(
                modifier = Modifier
                    .size(MainTheme.dimens.progressSize)
                    .align(Alignment.Center),
                color = MaterialTheme.colors.primaryVariantColor,
                strokeWidth = MainTheme.dimens.progressStrokeWidth
            )
    }
}

/**
 * Delegates removal of the selected pickup address to the view model.
 */
private fun removeSelectedPickUp(vm: SelfPickUpInputViewModel) {
    vm.removeAddress()
}

/**
 * Asks the view model for the REGION listing; presenting the choices is handled on the view model
 * side.
 */
private fun onRegionClick(vm: SelfPickUpInputViewModel) {
    vm.requestListing(SelfPickUpInputViewModel.Companion.Row.REGION)
}

/**
 * A no-op that fits the (String) -> Unit shape of opDismiss, so input reported by the region row
 * is dropped.
 */
private fun ignoreRegionInput(it: String) {

}

/**
 * Requests the DISTRICT listing. It is reachable only while the row is enabled, which means a
 * region is already set.
 */
private fun onDistrictClick(vm: SelfPickUpInputViewModel) {
    vm.requestListing(SelfPickUpInputViewModel.Companion.Row.DISTRICT)
}

/**
 * A no-op; any string the district row reports is dropped.
 */
private fun ignoreDistrictInput(it: String) {

}

/**
 * Requests the PICKUPPOINT listing. It is reachable only when both region and district are set.
 */
private fun onPickupPointClick(vm: SelfPickUpInputViewModel) {
    vm.requestListing(SelfPickUpInputViewModel.Companion.Row.PICKUPPOINT)
}

/**
 * A no-op; any string the pickup point row reports is dropped.
 */
private fun ignorePickupPointInput(it: String) {

}

/**
 * Clicks on the first name row have no effect; only entered text matters.
 */
private fun ignoreFirstNameClick() {}

/**
 * Passes the entered first name to the view model unchanged. Any validation happens in
 * setFirstName.
 */
private fun onFirstNameChanged(vm: SelfPickUpInputViewModel, it: String) {
    vm.setFirstName(it)
}

/**
 * Tapped links are not opened here. The link string is posted to toastMessage, so whoever observes
 * that value decides what happens.
 */
private fun onLinkClicked(vm: SelfPickUpInputViewModel, link: String) {
    vm.toastMessage.value = link

}

/**
 * Clicks on the last name row have no effect.
 */
private fun ignoreLastNameClick() {
}

/**
 * Passes the entered last name to the view model unchanged.
 */
private fun onLastNameChanged(vm: SelfPickUpInputViewModel, it: String) {
    vm.setLastName(it)
}

/**
 * Clicks on the telephone row have no effect.
 */
private fun ignoreTelephoneClick() {
}

/**
 * Passes the phone text to setPhoneNumber as typed. The numeric keyboard does not stop pasted
 * non-digits, so any checking happens in the view model.
 */
private fun onTelephoneChanged(vm: SelfPickUpInputViewModel, it: String) {
    vm.setPhoneNumber(it)
}
