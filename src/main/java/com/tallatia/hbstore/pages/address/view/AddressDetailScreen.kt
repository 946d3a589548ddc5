/*
 * Renders an editable address form bound to an AddressDetailViewModel and sends every user action
 * back to it through small private handler functions. During composition the screen reads the
 * view-model's values (names, phone, address lines, province, country, postcode, extra fields and
 * visibility flags), and each keystroke calls a setter, so the view-model holds all form state.
 * Overlays are drawn inside the same Box after the scrolling column: the country and province
 * bottom sheets, the address finder sheet, a progress indicator and two alert dialogs. Each
 * overlay is shown while its view-model flag is set and is closed by a handler that clears that
 * flag. Billing address mode hides phone, company, identification fields and the address-book
 * actions.
 */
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
 * Lays the form sections out top to bottom in a fixed order, with the overlays placed after the
 * column in the same Box so that they paint over the form. Which sections appear depends on
 * isBillingAddressMode, isAddressFinderSupported, extraFields, isExistingAddress and
 * showAddressBookActions.
 */
@Composable
fun AddressDetailScreen(viewModel: AddressDetailViewModel) {
    // The remembered scroll state keeps the scroll position across recompositions. The column must
    // scroll because the contact, address and extra-field rows together can be taller than the
    // screen.
    val scrollState = rememberScrollState()

    // The Box lets later children stack on top of the form, and it supplies the align scope that
    // centres the progress indicator further down.
    Box(modifier = Modifier.fillMaxSize()) {
        // systemBarsPadding comes before verticalScroll and background, so the insets stay outside
        // the scrolling area and the background colour fills only the padded region, not the space
        // under the system bars.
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
                modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16, top = MainTheme.dimensions.Spacing24, end = MainTheme.dimensions.Spacing16, bottom = MainTheme.dimensions.Spacing8),
                color = getAction(colors = MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium
            )

            // First Name Input Row
            GeneralSeparator()
            // fieldValue is read from the view-model instead of local state, so the view-model is
            // the single holder of the text. Edits are forwarded on every change, and onRowClick
            // does nothing for this row.
            GeneralOptionRow(
                tag = stringResource(R.string.first_name),
                placeHolder = stringResource(R.string.required_placeholder),
                fieldValue = viewModel.firstName.value,
                isEnabled = true,
                hasArrow = false,
                editable = true,
                activeColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onFirstNameClick() },
                onEditTextChange = { onFirstNameChanged(viewModel, it) }
            )

            // Last Name Input Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))
            // The separator above this row is inset by Spacing16, while the one above the first
            // name row is full width. The section therefore opens with a full-width line and uses
            // inset dividers between rows.
            GeneralOptionRow(
                tag = stringResource(R.string.last_name),
                placeHolder = stringResource(R.string.required_placeholder),
                fieldValue = viewModel.lastName.value,
                isEnabled = true,
                hasArrow = false,
                editable = true,
                activeColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onLastNameClick() },
                onEditTextChange = { onLastNameChanged(viewModel, it) }
            )
            // This separator closes the last name row in both modes. In billing mode the delivery
            // address title comes straight after it.
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))

            // isBillingAddressMode is read as a plain property, unlike the .value flags around it.
            // When it is true, both the phone and company rows and their separators are skipped.
            if (!viewModel.isBillingAddressMode) {
                // Phone Number Input Row
                GeneralOptionRow(
                    tag = stringResource(R.string.phone),
                    placeHolder = stringResource(R.string.required_placeholder),
                    fieldValue = viewModel.phoneNumber.value,
                    isEnabled = true,
                    hasArrow = false,
                    editable = true,
                    activeColor = getAction(colors = MaterialTheme.colors),
                    options = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    onRowClick = { onPhoneClick() },
                    onEditTextChange = { onPhoneChanged(viewModel, it) }
                )

                // Company Name Input Row
                GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))
                // Uses the address_optional placeholder where the surrounding rows use
                // required_placeholder, which marks company as the optional contact field.
                GeneralOptionRow(
                    tag = stringResource(R.string.company_name),
                    placeHolder = stringResource(R.string.address_optional),
                    fieldValue = viewModel.company.value,
                    isEnabled = true,
                    hasArrow = false,
                    editable = true,
                    activeColor = getAction(colors = MaterialTheme.colors),
                    onRowClick = { onCompanyNameClick() },
                    onEditTextChange = { onCompanyNameChanged(viewModel, it) }
                )
                // The trailing separator is kept inside the if block, so billing mode does not get
                // two dividers in a row before the delivery title.
                GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))
            }

            // 2. Delivery Address Title
            Text(
                text = stringResource(R.string.delivery_address),
                modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16, top = MainTheme.dimensions.Spacing24, end = MainTheme.dimensions.Spacing16, bottom = MainTheme.dimensions.Spacing8),
                color = getAction(colors = MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium
            )

            // Address Finder Widget (Shown only if needed)
            if (viewModel.isAddressFinderSupported.value) {
                // Tapping the widget only sets suggestionsVisible through onAddressFinderClick.
                // The finder sheet itself is composed in the overlay section of the Box.
                AddressFinderWidget(
                    onClick = { onAddressFinderClick(viewModel) }
                )
            }

            // Address Line Reminder Text
            Text(
                text = stringResource(R.string.address_line_reminder),
                modifier = Modifier
                    .padding(start = MainTheme.dimensions.Spacing16, end = MainTheme.dimensions.Spacing16, top = 0.dp, bottom = MainTheme.dimensions.Spacing8)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = getSecondary(colors = MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium
            )

            // Address Line Input Row
            GeneralOptionRow(
                tag = stringResource(R.string.address_line),
                placeHolder = stringResource(R.string.address_additional),
                fieldValue = viewModel.addressLine1.value,
                isEnabled = true,
                hasArrow = false,
                editable = true,
                activeColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onAddressLineClick() },
                onEditTextChange = { onAddressLineChanged(viewModel, it) }
            )

            // Town City Input Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))
            // Town or city follows the same free-text pattern as the name rows, with edits sent to
            // setCity.
            GeneralOptionRow(
                tag = stringResource(R.string.address_town_city),
                placeHolder = stringResource(R.string.required_placeholder),
                fieldValue = viewModel.city.value,
                isEnabled = true,
                hasArrow = false,
                editable = true,
                activeColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onTownCityClick() },
                onEditTextChange = { onTownCityChanged(viewModel, it) }
            )

            // Province Input Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))
            // The province row switches mode on the province list: with no provinces it is free
            // text (editable true, no arrow), and with provinces it shows an arrow and the value
            // comes from the bottom sheet instead.
            GeneralOptionRow(
                tag = stringResource(R.string.province_state),
                placeHolder = stringResource(R.string.required_placeholder),
                fieldValue = viewModel.provinceName.value,
                isEnabled = true,
                hasArrow = viewModel.provinces.isNotEmpty(),
                editable = viewModel.provinces.isEmpty(),
                activeColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onProvinceClick(viewModel) },
                onEditTextChange = { onProvinceChanged(viewModel, it) }
            )

            // Country Selector Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))
            // Country is never typed: editable is always false and onCountryChanged ignores
            // input, so the only way to change it is the country bottom sheet.
            GeneralOptionRow(
                tag = stringResource(R.string.country_or_region),
                placeHolder = stringResource(R.string.required_placeholder),
                fieldValue = viewModel.countryName.value,
                isEnabled = true,
                hasArrow = true,
                editable = false,
                activeColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onCountryClick(viewModel) },
                onEditTextChange = { onCountryChanged(it) }
            )

            // Postal Code Input Row
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))
            // The placeholder here is a literal rather than a string resource, so it is not
            // localised. The row uses the default keyboard, unlike the phone row, which asks for
            // KeyboardType.Phone.
            GeneralOptionRow(
                tag = stringResource(R.string.postcode_zip),
                placeHolder = "000",
                fieldValue = viewModel.postcode.value,
                isEnabled = true,
                hasArrow = false,
                editable = true,
                activeColor = getAction(colors = MaterialTheme.colors),
                onRowClick = { onPostcodeClick() },
                onEditTextChange = { onPostcodeChanged(viewModel, it) }
            )
            // Closes the postcode row, and with it the delivery address block, whether or not the
            // identification section follows.
            GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))

            // Dynamic Extra Fields Section (Identification Details)
            if (viewModel.extraFields.isNotEmpty() && !viewModel.isBillingAddressMode) {
                // The identification section needs both a non-empty extraFields list and
                // non-billing mode. Otherwise none of its title, disclaimer or field rows are
                // composed.
                Text(
                    text = stringResource(R.string.identification_details),
                    modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16, top = MainTheme.dimensions.Spacing24, end = MainTheme.dimensions.Spacing16, bottom = MainTheme.dimensions.Spacing8),
                    color = getAction(colors = MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )

                // Only the first extra field's disclaimer is shown, as a single text for the whole
                // section. If that field has no disclaimer, the Text still renders with empty
                // content and keeps its padding.
                val disclaimerText = viewModel.extraFields.firstOrNull()?.extraField?.disclaimer ?: ""
                Text(
                    text = disclaimerText,
                    modifier = Modifier
                        .padding(start = MainTheme.dimensions.Spacing16, end = MainTheme.dimensions.Spacing16, top = 0.dp, bottom = MainTheme.dimensions.Spacing8)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = getSecondary(colors = MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )

                // Iterate through extra fields
                viewModel.extraFields.forEachIndexed { index, fieldDef ->
                    GeneralOptionRow(
                        tag = fieldDef.extraField.name,
                        placeHolder = stringResource(R.string.required_placeholder),
                        fieldValue = fieldDef.input,
                        isEnabled = true,
                        hasArrow = false,
                        editable = true,
                        activeColor = getAction(colors = MaterialTheme.colors),
                        onRowClick = { onExtraFieldClick() },
                        onEditTextChange = { onExtraFieldChanged(viewModel, fieldDef, it) }
                    )

                    // Inset separators go only between fields. For three fields, indices 0 and 1
                    // get one and index 2 (the lastIndex) does not, and the full-width separator
                    // below closes the section.
                    if (index != viewModel.extraFields.lastIndex) {
                        GeneralSeparator(modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16))
                    }
                }
                // A full-width separator ends the identification block, matching the full-width
                // line at the top of the contact section.
                GeneralSeparator()
            }

            // Fixed gap between the last form section and either the address-book actions or the
            // bottom inset spacer.
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))

            // Set-default and remove actions
            if (viewModel.isExistingAddress.value && !viewModel.isBillingAddressMode && viewModel.showAddressBookActions.value) {
                // The actions appear only when all three conditions hold: the address already
                // exists, the screen is not in billing mode, and showAddressBookActions is true.
                // isDefault is passed through so the button can show the current default state.
                AddressBookSetDefaultButton(
                    isDefault = viewModel.isDefaultAddress.value,
                    onBtnClick = { onSetDefaultAddress(viewModel) }
                )

                // Remove Address Button
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With indication set to null and a remembered interaction source, the
                    // clickable draws no ripple. Because padding comes after clickable in the
                    // chain, the horizontal padding counts as part of the tap target.
                    Text(
                        text = stringResource(R.string.remove),
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // A tap calls removeAddress straight away. This screen composes no
                                // confirmation step before it.
                                onRemoveAddress(viewModel)
                            }
                            .padding(horizontal = MainTheme.dimensions.Spacing24),
                        color = getError(colors = MaterialTheme.colors),
                        style = MainTheme.typography.SubHeadMedium
                    )
                }
                // Extra space after the remove link, so the bottom inset spacer does not sit
                // directly under it.
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))
            }

            // Bottom spacer, its pixel height converted to dp
            Spacer(modifier = Modifier.height(with(LocalDensity.current) { viewModel.bottomInset.intValue.toDp() }))
        }

        // Overlays
        if (viewModel.showCountryList.value) {
            // The sheet receives the view-model's whole country list. Both dismissal and selection
            // clear showCountryList, through onCountryListDismiss and onCountrySelected.
            CountryListBottomSheet(
                fullCountryList = viewModel.countries,
                onDismissRequest = { onCountryListDismiss(viewModel) },
                onCountrySelect = { onCountrySelected(viewModel, it) }
            )
        }
        if (viewModel.showProvinceDialog.value) {
            // Shown while showProvinceDialog is true and fed the same provinces list that decides
            // whether the province row is free text or a picker.
            ProvinceListBottomSheet(
                provinceList = viewModel.provinces,
                onDismissRequest = { onProvinceListDismiss(viewModel) },
                onProvinceSelect = { onProvinceSelected(viewModel, it) }
            )
        }
        // The finder view-model is created only while the sheet is shown, and the current
        // prediction input is passed in through creation extras under countryCodeKey; the finder
        // view-model is keyed by that input, because extras are read only at creation.
        if (viewModel.suggestionsVisible.value) {
            // Pass prediction details into finder view-model
            val finderViewModel: AddressPredicationViewModel = viewModel(
                key = "AddressPredicationViewModel:${viewModel.countryCode.value}",
                factory = AddressPredicationViewModel.factory,
                extras = MutableCreationExtras().apply {
                    set(AddressPredicationViewModel.countryCodeKey, viewModel.countryCode.value)
                }
            )
            // The sheet reports back through AddressPredicationAction: closing hides it, and a
            // returned suggestion is passed to applySuggestion on the address view-model.
            AddressPredicationBottomSheet(
                vm = finderViewModel,
                addressPredicationAction = { onPredicationAction(viewModel, it) }
            )
        }

        // Loading Indicator
        if (viewModel.loadingState.observeAsState().value == true) {
            // loadingState is LiveData observed with observeAsState. The comparison with true
            // treats both false and the null before the first emission as not loading.
            GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }

        // Required fields alert
        if (viewModel.showValidationErrors.value) {
            // Shown while showValidationErrors is set. Only the dismiss path clears that flag,
            // through onErrorDialogDismiss, and the confirm handler is a no-op.
            GeneralAlertDialog(
                message = stringResource(R.string.enter_required_fields),
                confirmBtnText = HbxMainApplication.instance.getString(R.string.ok),
                onDismissRequest = { onErrorDialogDismiss(viewModel) },
                onConfirmation = { onErrorDialogConfirm() },
                dismissBtnText = ""
            )
        }

        // Error message alert
        if (viewModel.errorMessage.value.isNotEmpty()) {
            // The dialog stays visible as long as errorMessage holds non-empty text. Dismissing it
            // writes an empty string back, which hides it on the next recomposition.
            GeneralAlertDialog(
                message = viewModel.errorMessage.value,
                confirmBtnText = HbxMainApplication.instance.getString(R.string.ok),
                onDismissRequest = { onErrorMessageDismiss(viewModel) },
                onConfirmation = { onErrorMessageConfirm() },
                dismissBtnText = ""
            )
        }
    }
}

/**
 * Editable rows need no click action, because typing is handled by onEditTextChange. This and the
 * other empty click handlers exist only to fill the row's required callback.
 */
private fun onFirstNameClick() {}
/**
 * Passes the raw text to the view-model on every change, with no trimming or checks here.
 */
private fun onFirstNameChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.setFirstName(value)
}

private fun onLastNameClick() {}
private fun onLastNameChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.setLastName(value)
}

private fun onPhoneClick() {}
private fun onPhoneChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.setPhoneNumber(value)
}

private fun onCompanyNameClick() {}
private fun onCompanyNameChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.setCompany(value)
}

/**
 * Opens the address finder by setting the same flag that the finder's OnScreenClose action later
 * clears.
 */
private fun onAddressFinderClick(viewModel: AddressDetailViewModel) {
    viewModel.setSuggestionsVisible(true)
}

/**
 * The address line row is edited in place, so its click handler is empty.
 */
private fun onAddressLineClick() {}
private fun onAddressLineChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.setAddressLine1(value)
}

private fun onTownCityClick() {}
private fun onTownCityChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.setCity(value)
}

/**
 * Opens the province sheet by setting showProvinceDialog. While the province list is non-empty the
 * row has an arrow and is not editable, so this click is how a province is picked.
 */
private fun onProvinceClick(viewModel: AddressDetailViewModel) {
    viewModel.setShowProvinceDialog(true)
}
/**
 * Reached only through onEditTextChange in the free-text mode of the province row. Picks from the
 * sheet go through selectProvince with a code instead.
 */
private fun onProvinceChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.setProvinceName(value)
}
/**
 * Closing the sheet without a pick only clears the flag, leaving the current province untouched.
 */
private fun onProvinceListDismiss(viewModel: AddressDetailViewModel) {
    viewModel.setShowProvinceDialog(false)
}
/**
 * The sheet is closed before the province is applied, and a province with a null code closes the
 * sheet without changing the selection.
 */
private fun onProvinceSelected(viewModel: AddressDetailViewModel, province: Province) {
    viewModel.setShowProvinceDialog(false)
    province.code?.let {
        viewModel.selectProvince(it)
    }
}

/**
 * Opens the country sheet. This is the only route to changing the country, because the country row
 * is not editable.
 */
private fun onCountryClick(viewModel: AddressDetailViewModel) {
    viewModel.setShowCountryList(true)
}
private fun onCountryChanged(value: String) {}
private fun onCountryListDismiss(viewModel: AddressDetailViewModel) {
    viewModel.setShowCountryList(false)
}
/**
 * The sheet is always closed first. The country is changed only when the code is neither null nor
 * empty: a CountryModel with code "FR" calls setCountryCode("FR"), while one with a null or ""
 * code just closes the sheet.
 */
private fun onCountrySelected(viewModel: AddressDetailViewModel, country: CountryModel) {
    viewModel.setShowCountryList(false)
    country.code?.let {
        if (it.isNotEmpty()) {
            viewModel.setCountryCode(it)
        }
    }
}

/**
 * The postcode row is edited in place, so its click handler is empty.
 */
private fun onPostcodeClick() {}
private fun onPostcodeChanged(viewModel: AddressDetailViewModel, value: String) {
    viewModel.setPostcode(value)
}

private fun onExtraFieldClick() {}
/**
 * The change is keyed by the field's extraField.code rather than by its list index, so the
 * view-model finds the matching entry by code.
 */
private fun onExtraFieldChanged(viewModel: AddressDetailViewModel, field: ExtraFieldValue, value: String) {
    viewModel.updateExtraField(value, field.extraField.code)
}

/**
 * Delegates to the view-model. The button's isDefault state comes from isDefaultAddress on the
 * next composition.
 */
private fun onSetDefaultAddress(viewModel: AddressDetailViewModel) {
    viewModel.setAsDefaultAddress()
}

/**
 * Forwards the remove action with no local checks. The row calling it is composed only for
 * existing, non-billing addresses.
 */
private fun onRemoveAddress(viewModel: AddressDetailViewModel) {
    viewModel.removeAddress()
}

/**
 * A close action hides the finder sheet. The suggestion branch only hands the returned prediction
 * to applySuggestion and does not clear suggestionsVisible itself.
 */
private fun onPredicationAction(viewModel: AddressDetailViewModel, action: AddressPredicationAction) {
    when (action) {
        is AddressPredicationAction.OnScreenClose -> {
            viewModel.setSuggestionsVisible(false)
        }
        is AddressPredicationAction.OnSuggestionDetailsReturn -> {
            viewModel.applySuggestion(action.predication)
        }
    }
}

/**
 * Clearing showValidationErrors removes the required-fields dialog from the composition.
 */
private fun onErrorDialogDismiss(viewModel: AddressDetailViewModel) {
    viewModel.setShowValidationErrors(false)
}
private fun onErrorDialogConfirm() {}

/**
 * Writes directly to errorMessage, since the error dialog is shown only while that text is
 * non-empty.
 */
private fun onErrorMessageDismiss(viewModel: AddressDetailViewModel) {
    viewModel.errorMessage.value = ""
}
private fun onErrorMessageConfirm() {}
