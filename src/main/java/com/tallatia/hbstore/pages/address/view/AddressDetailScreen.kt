package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.revamp.country.Province
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.compose.view.GeneralOptionRow
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.model.AddressPredicationAction
import com.tallatia.hbstore.pages.address.model.ExtraFieldValue
import com.tallatia.hbstore.pages.address.viewModel.AddressDetailViewModel
import com.tallatia.hbstore.pages.address.viewModel.AddressPredicationViewModel
import com.zensatix.store.R

/**
 * Form for adding or editing one address; every field reads its value from the view-model and
 * writes each edit straight back through it.
 */
@Composable
fun AddressDetailScreen(viewModel: AddressDetailViewModel) {
    val scrollState = rememberScrollState()

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .verticalScroll(scrollState)
                .background(getBackground(colors = MaterialTheme.colors)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 1. Contact Details Section
            Text(
                text = stringResource(R.string.contact_details),
                modifier = Modifier.padding(start = MainTheme.dimens.startPadding, top = MainTheme.dimens.largePadding, end = MainTheme.dimens.startPadding, bottom = MainTheme.dimens.caption2Padding),
                color = getAction(colors = MaterialTheme.colors),
                style = MainTheme.typography.body
            )

            // First Name Input Row
            GeneralSeparator()
            GeneralOptionRow(
                titleText = stringResource(R.string.first_name),
                placeholderText = stringResource(R.string.required_placeholder),
                valueText = viewModel.firstName.value,
                isEdit = true,
                showArrow = false,
                canSelect = true,
                minHeight = MainTheme.dimens.smallAddressInputHeight,
                primaryColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onFirstNameClick() },
                onValueChange = { onFirstNameChanged(viewModel, it) }
            )

            // Last Name Input Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))
            GeneralOptionRow(
                titleText = stringResource(R.string.last_name),
                placeholderText = stringResource(R.string.required_placeholder),
                valueText = viewModel.lastName.value,
                isEdit = true,
                showArrow = false,
                canSelect = true,
                minHeight = MainTheme.dimens.smallAddressInputHeight,
                primaryColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onLastNameClick() },
                onValueChange = { onLastNameChanged(viewModel, it) }
            )
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))

            // Billing addresses skip phone and company, and the identification fields and
            // address-book actions further down are hidden for them too.
            if (!viewModel.isBillingAddress) {
                // Phone Number Input Row
                GeneralOptionRow(
                    titleText = stringResource(R.string.phone),
                    placeholderText = stringResource(R.string.required_placeholder),
                    valueText = viewModel.phone.value,
                    isEdit = true,
                    showArrow = false,
                    canSelect = true,
                    minHeight = MainTheme.dimens.smallAddressInputHeight,
                    primaryColor = getAction(colors = MaterialTheme.colors),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    onRowClick = { onPhoneClick() },
                    onValueChange = { onPhoneChanged(viewModel, it) }
                )

                // Company Name Input Row
                GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))
                GeneralOptionRow(
                    titleText = stringResource(R.string.company_name),
                    placeholderText = stringResource(R.string.address_optional),
                    valueText = viewModel.companyName.value,
                    isEdit = true,
                    showArrow = false,
                    canSelect = true,
                    minHeight = MainTheme.dimens.smallAddressInputHeight,
                    primaryColor = getAction(colors = MaterialTheme.colors),
                    onRowClick = { onCompanyNameClick() },
                    onValueChange = { onCompanyNameChanged(viewModel, it) }
                )
                GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))
            }

            // 2. Delivery Address Title
            Text(
                text = stringResource(R.string.delivery_address),
                modifier = Modifier.padding(start = MainTheme.dimens.startPadding, top = MainTheme.dimens.largePadding, end = MainTheme.dimens.startPadding, bottom = MainTheme.dimens.caption2Padding),
                color = getAction(colors = MaterialTheme.colors),
                style = MainTheme.typography.body
            )

            // Address Finder Widget (Shown only if needed)
            if (viewModel.showAddressFinder.value) {
                AddressFinderWidget(
                    onFinder = { onAddressFinderClick(viewModel) }
                )
            }

            // Address Line Reminder Text
            Text(
                text = stringResource(R.string.address_line_reminder),
                modifier = Modifier
                    .padding(start = MainTheme.dimens.startPadding, end = MainTheme.dimens.startPadding, top = 0.dp, bottom = MainTheme.dimens.bottomPadding)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = getSecondary(colors = MaterialTheme.colors),
                style = MainTheme.typography.body
            )

            // Address Line Input Row
            GeneralOptionRow(
                titleText = stringResource(R.string.address_line),
                placeholderText = stringResource(R.string.address_additional),
                valueText = viewModel.addressLine.value,
                isEdit = true,
                showArrow = false,
                canSelect = true,
                minHeight = MainTheme.dimens.smallAddressInputHeight,
                primaryColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onAddressLineClick() },
                onValueChange = { onAddressLineChanged(viewModel, it) }
            )

            // Town City Input Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))
            GeneralOptionRow(
                titleText = stringResource(R.string.address_town_city),
                placeholderText = stringResource(R.string.required_placeholder),
                valueText = viewModel.city.value,
                isEdit = true,
                showArrow = false,
                canSelect = true,
                minHeight = MainTheme.dimens.smallAddressInputHeight,
                primaryColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onTownCityClick() },
                onValueChange = { onTownCityChanged(viewModel, it) }
            )

            // Province Input Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))
            // The province row switches mode on the province list: with no provinces it is free
            // text (canSelect true, no arrow), and with provinces it shows an arrow and the value
            // comes from the bottom sheet instead.
            GeneralOptionRow(
                titleText = stringResource(R.string.province_state),
                placeholderText = stringResource(R.string.required_placeholder),
                valueText = viewModel.province.value,
                isEdit = true,
                showArrow = viewModel.provinces.isNotEmpty(),
                canSelect = viewModel.provinces.isEmpty(),
                minHeight = MainTheme.dimens.smallAddressInputHeight,
                primaryColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onProvinceClick(viewModel) },
                onValueChange = { onProvinceChanged(viewModel, it) }
            )

            // Country Selector Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))
            // Country is never typed: canSelect is always false and onCountryChanged ignores
            // input, so the only way to change it is the country bottom sheet.
            GeneralOptionRow(
                titleText = stringResource(R.string.country_or_region),
                placeholderText = stringResource(R.string.required_placeholder),
                valueText = viewModel.country.value,
                isEdit = true,
                showArrow = true,
                canSelect = false,
                minHeight = MainTheme.dimens.smallAddressInputHeight,
                primaryColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onCountryClick(viewModel) },
                onValueChange = { onCountryChanged(it) }
            )

            // Postal Code Input Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))
            // The postcode placeholder is a literal, not a string resource, so it is not
            // translated.
            GeneralOptionRow(
                titleText = stringResource(R.string.postcode_zip),
                placeholderText = "000",
                valueText = viewModel.postcode.value,
                isEdit = true,
                showArrow = false,
                canSelect = true,
                minHeight = MainTheme.dimens.smallAddressInputHeight,
                primaryColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onPostcodeClick() },
                onValueChange = { onPostcodeChanged(viewModel, it) }
            )
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))

            // Dynamic Extra Fields Section (Identification Details)
            if (viewModel.extraFieldValues.isNotEmpty() && !viewModel.isBillingAddress) {
                Text(
                    text = stringResource(R.string.identification_details),
                    modifier = Modifier.padding(start = MainTheme.dimens.startPadding, top = MainTheme.dimens.largePadding, end = MainTheme.dimens.startPadding, bottom = MainTheme.dimens.caption2Padding),
                    color = getAction(colors = MaterialTheme.colors),
                    style = MainTheme.typography.body
                )

                // The disclaimer is taken from the first extra field only, on the rule that every
                // field in the list shares one disclaimer; with no disclaimer an empty text row is
                // still laid out.
                val disclaimerText = viewModel.extraFieldValues.firstOrNull()?.extraField?.disclaimer ?: ""
                Text(
                    text = disclaimerText,
                    modifier = Modifier
                        .padding(start = MainTheme.dimens.startPadding, end = MainTheme.dimens.startPadding, top = 0.dp, bottom = MainTheme.dimens.bottomPadding)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = getSecondary(colors = MaterialTheme.colors),
                    style = MainTheme.typography.body
                )

                // Iterate through extra fields
                viewModel.extraFieldValues.forEachIndexed { index, fieldDef ->
                    GeneralOptionRow(
                        titleText = fieldDef.extraField.name,
                        placeholderText = stringResource(R.string.required_placeholder),
                        valueText = fieldDef.input,
                        isEdit = true,
                        showArrow = false,
                        canSelect = true,
                        minHeight = MainTheme.dimens.smallAddressInputHeight,
                        primaryColor = getAction(colors = MaterialTheme.colors),
                        onRowClick = { onExtraFieldClick() },
                        onValueChange = { onExtraFieldChanged(viewModel, fieldDef, it) }
                    )

                    // Separators go only between extra-field rows; the last row gets the
                    // full-width separator after the loop instead, so no inset one is drawn twice.
                    if (index != viewModel.extraFieldValues.lastIndex) {
                        GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimens.startPadding))
                    }
                }
                GeneralSeparator()
            }

            Spacer(modifier = Modifier.height(MainTheme.dimens.largePadding))

            // Set-default and remove actions
            if (!viewModel.isNewAddress && !viewModel.isBillingAddress && viewModel.showAddressBookActions.value) {
                AddressBookSetDefaultButton(
                    isDefault = viewModel.isDefaultAddress.value,
                    onSetDefault = { onSetDefaultAddress(viewModel) }
                )

                // Remove Address Button
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.remove),
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Removal runs on a single tap with no confirmation dialog and no
                                // ripple, since indication is null.
                                onRemoveAddress(viewModel)
                            }
                            .padding(horizontal = MainTheme.dimens.largePadding),
                        color = getError(colors = MaterialTheme.colors),
                        style = MainTheme.typography.button
                    )
                }
                Spacer(modifier = Modifier.height(MainTheme.dimens.largePadding))
            }

            // Bottom spacer, its pixel height converted to dp
            Spacer(modifier = Modifier.height(with(LocalDensity.current) { viewModel.bottomSpacer.heightPx.toDp() }))
        }

        // Overlays
        if (viewModel.showCountryList.value) {
            // The overlays are drawn after the column inside the same Box, so they sit above the
            // form.
            CountryListBottomSheet(
                countryList = viewModel.countries,
                onDismiss = { onCountryListDismiss(viewModel) },
                onSelected = { onCountrySelected(viewModel, it) }
            )
        }
        if (viewModel.showProvinceList.value) {
            ProvinceListBottomSheet(
                provinceList = viewModel.provinces,
                onDismiss = { onProvinceListDismiss(viewModel) },
                onSelected = { onProvinceSelected(viewModel, it) }
            )
        }
        // The finder view-model is created only while the sheet is shown, and the current
        // prediction input is passed in through creation extras under predicationKey; a finder
        // view-model kept across showings may hold an older input, because extras are read only at
        // creation.
        if (viewModel.showAddressPredication.value) {
            // Pass prediction details into finder view-model
            val finderViewModel: AddressPredicationViewModel = viewModel(
                factory = AddressPredicationViewModel.factory,
                extras = MutableCreationExtras().apply {
                    set(AddressPredicationViewModel.predicationKey, viewModel.predicationInput.value)
                }
            )
            AddressPredicationBottomSheet(
                viewModel = finderViewModel,
                onAction = { onPredicationAction(viewModel, it) }
            )
        }

        // Loading Indicator
        if (viewModel.isLoading.observeAsState().value == true) {
            // isLoading is LiveData, so it is observed here as state; a null value counts as not
            // loading.
            GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }

        // Required fields alert
        if (viewModel.showRequiredFieldsAlert.value) {
            // The confirm text is read from the application instance rather than stringResource;
            // dismissing is what clears the flag, and confirm does nothing by itself.
            GeneralAlertDialog(
                titleText = stringResource(R.string.enter_required_fields),
                contentText = "",
                confirmText = HbxMainApplication.instance.getString(R.string.ok),
                onDismissRequest = { onErrorDialogDismiss(viewModel) },
                onConfirm = { onErrorDialogConfirm() }
            )
        }

        // Error message alert
        if (viewModel.errorMessage.value.isNotEmpty()) {
            // The alert is shown whenever the error message is non-empty, and it goes away only
            // when onErrorMessageDismiss clears the message.
            GeneralAlertDialog(
                titleText = viewModel.errorMessage.value,
                contentText = "",
                confirmText = HbxMainApplication.instance.getString(R.string.ok),
                onDismissRequest = { onErrorMessageDismiss(viewModel) },
                onConfirm = { onErrorMessageConfirm() }
            )
        }
    }
}

/**
 * Row-click handlers for free-text rows are left empty on purpose; editing is handled by
 * onValueChange.
 */
private fun onFirstNameClick() {}
private fun onFirstNameChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.updateFirstName(value)
}

private fun onLastNameClick() {}
private fun onLastNameChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.updateLastName(value)
}

private fun onPhoneClick() {}
private fun onPhoneChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.updatePhone(value)
}

private fun onCompanyNameClick() {}
private fun onCompanyNameChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.updateCompanyName(value)
}

/**
 * Opening the finder only raises the flag; the finder view-model is built on the next composition
 * with the current prediction input.
 */
private fun onAddressFinderClick(viewModel: AddressDetailViewModel) {
    viewModel.setShowAddressPredication(true)
}

private fun onAddressLineClick() {}
private fun onAddressLineChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.updateAddressLine(value)
}

private fun onTownCityClick() {}
private fun onTownCityChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.updateCity(value)
}

private fun onProvinceClick(viewModel: AddressDetailViewModel) {
    viewModel.setShowProvinceList(true)
}
private fun onProvinceChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.updateProvince(value)
}
private fun onProvinceListDismiss(viewModel: AddressDetailViewModel) {
    viewModel.setShowProvinceList(false)
}
/**
 * The sheet is closed before the province is applied, and a province with a null name closes the
 * sheet without changing the selection.
 */
private fun onProvinceSelected(viewModel: AddressDetailViewModel, province: Province) {
    viewModel.setShowProvinceList(false)
    province.name?.let {
        viewModel.selectProvince(it)
    }
}

private fun onCountryClick(viewModel: AddressDetailViewModel) {
    viewModel.setShowCountryList(true)
}
/**
 * Typed country text is dropped; the country is set only through onCountrySelected.
 */
private fun onCountryChanged(value: String) {}
private fun onCountryListDismiss(viewModel: AddressDetailViewModel) {
    viewModel.setShowCountryList(false)
}
/**
 * The sheet is always closed first; a country whose code is null or empty leaves the current
 * country unchanged.
 */
private fun onCountrySelected(viewModel: AddressDetailViewModel, country: CountryModel) {
    viewModel.setShowCountryList(false)
    country.getCode()?.let {
        if (it.isNotEmpty()) {
            viewModel.selectCountry(it)
        }
    }
}

private fun onPostcodeClick() {}
private fun onPostcodeChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.updatePostcode(value)
}

private fun onExtraFieldClick() {}
/**
 * Extra fields are updated by their code, not by their position in the list.
 */
private fun onExtraFieldChanged(viewModel: AddressDetailViewModel, field: ExtraFieldValue, value: String) {
    viewModel.updateExtraField(value, field.extraField.code)
}

/**
 * This toggles rather than sets, so a second tap undoes the first.
 */
private fun onSetDefaultAddress(viewModel: AddressDetailViewModel) {
    viewModel.toggleDefaultAddress()
}

private fun onRemoveAddress(viewModel: AddressDetailViewModel) {
    viewModel.removeAddress()
}

/**
 * Closing the finder hides the sheet; returned suggestion details are applied without closing it
 * here, so any hiding after a suggestion must come from the view-model.
 */
private fun onPredicationAction(viewModel: AddressDetailViewModel, action: AddressPredicationAction) {
    when (action) {
        is AddressPredicationAction.OnScreenClose -> {
            viewModel.setShowAddressPredication(false)
        }
        is AddressPredicationAction.OnSuggestionDetailsReturn -> {
            viewModel.applySuggestionDetails(action.predication)
        }
    }
}

private fun onErrorDialogDismiss(viewModel: AddressDetailViewModel) {
    viewModel.setShowRequiredFieldsAlert(false)
}
private fun onErrorDialogConfirm() {}

private fun onErrorMessageDismiss(viewModel: AddressDetailViewModel) {
    viewModel.clearErrorMessage()
}
private fun onErrorMessageConfirm() {}
