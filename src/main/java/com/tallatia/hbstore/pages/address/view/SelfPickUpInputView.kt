/*
 * Renders a form for a self-pickup address and routes its input back into
 * SelfPickUpInputViewModel. Region, district and pickup point are chosen by tapping arrow rows
 * that call vm.onRowClick with a Row value. Recipient first name, last name and telephone are
 * typed in and pushed back through the update methods. Field text comes from view model flows
 * collected with lifecycle awareness, and the banner, HTML, error and alert texts are read through
 * .value. A LiveData loading flag and an alert message are layered over the form inside one Box,
 * and a remove action appears only when the view model holds a serviceAddress.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.compose.view.GeneralHtmlText
import com.tallatia.hbstore.compose.view.GeneralOptionRow
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.viewModel.SelfPickUpInputViewModel
import com.tallatia.hbstore.pages.address.viewModel.SelfPickUpInputViewModel.Companion.Row
import com.zensatix.store.R

/**
 * The opt-in is required because WindowInsets.isImeVisible belongs to the experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SelfPickUpInputView(
    vm: SelfPickUpInputViewModel
) {

    // Scrolling is switched on only while the soft keyboard is showing, so fields covered by the
    // keyboard can be scrolled into reach; otherwise the form stays fixed.
    val isImeVisible = WindowInsets.isImeVisible
    // Each flow is collected only while the lifecycle is at least STARTED, and reading .value
    // below makes this composable recompose when the flow emits.
    val regionName = vm.regionName.collectAsStateWithLifecycle()
    val districtName = vm.districtName.collectAsStateWithLifecycle()
    val pickupPointName = vm.pickupPointName.collectAsStateWithLifecycle()
    val firstName = vm.firstName.collectAsStateWithLifecycle()
    val lastName = vm.lastName.collectAsStateWithLifecycle()
    val telephone = vm.telephone.collectAsStateWithLifecycle()
    // The Box stacks three layers in drawing order: the form column, then the centred progress
    // indicator, then the alert dialog.
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(getBackground(MaterialTheme.colors))
        .verticalScroll(
            state = rememberScrollState(),
            enabled = isImeVisible
        )
    ) {
        // safeDrawingPadding keeps the fields clear of system bars, cutouts and the keyboard, and
        // an extra 56dp is reserved at the bottom of the column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .safeDrawingPadding()
                .padding(bottom = 56.dp),
        ) {
            //Warning Message
            if (vm.warningMessage.value.isNotEmpty()) {
                // The banner inverts the usual colours, using the input border colour as its fill
                // and the background colour for its text, and it is drawn only when the warning
                // text is non-empty.
                androidx.compose.material.Text(
                    text = vm.warningMessage.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(color = getBoarderInput(MaterialTheme.colors))
                        .padding(MainTheme.dimensions.Spacing16),
                    color = getBackground(MaterialTheme.colors),
                    style = MainTheme.typography.BodySmall
                )
            }
            //Warning Message
            //Medium First Message
            if (vm.htmlMessage.value.isNotEmpty()) {
                // The HTML block and the separator after it are shown only when htmlMessage has
                // content, so an empty message leaves no gap.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = MainTheme.dimensions.Spacing16,
                            top = MainTheme.dimensions.Spacing8,
                            end = MainTheme.dimensions.Spacing16,
                            bottom = MainTheme.dimensions.Spacing24
                        )
                ) {
                    // A tapped link's value is written into vm.linkEvent rather than handled here,
                    // and layout results are ignored.
                    GeneralHtmlText(
                        text = vm.htmlMessage.value,
                        style = MainTheme.typography.BodyMedium,
                        color = getAction(MaterialTheme.colors),
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        linkTextDecoration = TextLinkStyles(
                            style = SpanStyle(
                                color = getAction(MaterialTheme.colors),
                                textDecoration = TextDecoration.Underline
                            )
                        ),
                        onLinkClick = { value ->
                            vm.linkEvent.value = value
                        },
                        onTextLayout = {}
                    )
                }
                // This full-width separator closes the HTML block.
                GeneralSeparator()
            }
            //Medium First Message
            val labelRegion = stringResource(id = R.string.sf_region)
            // The labels are resolved once per composition, and labelPickupPoint serves both as
            // the section header and as the tag of the pickup row.
            val labelDistrict = stringResource(id = R.string.sf_district)
            val labelPickupPoint = stringResource(id = R.string.sf_locker_pickup_point)
            val labelFirstName = stringResource(id = R.string.sf_recipient_first_name)
            val labelLastName = stringResource(id = R.string.sf_recipient_last_name)
            val labelTelephone = stringResource(id = R.string.sf_recipient_telephone)
            /*Address Info*/
            //Region
            GeneralOptionRow(
                tag = labelRegion,
                placeHolder = stringResource(id = R.string.required_placeholder),
                fieldValue = regionName.value,
                isEnabled = true,
                hasArrow = true,
                editable = false,
                activeColor = getAction(MaterialTheme.colors),
                onRowClick = {
                    vm.onRowClick(Row.REGION)
                },
                onEditTextChange = {}
            )
            // The separator is inset to align with the row text. The district row below is enabled
            // only once regionName is non-empty, so a district cannot be picked before a region.
            GeneralSeparator(
                modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16)
            )
            //District
            GeneralOptionRow(
                tag = labelDistrict,
                placeHolder = stringResource(id = R.string.sf_placeholder_region),
                fieldValue = districtName.value,
                isEnabled = vm.regionName.collectAsStateWithLifecycle().value.isNotEmpty(),
                hasArrow = true,
                editable = false,
                activeColor = getAction(MaterialTheme.colors),
                onRowClick = {
                    vm.onRowClick(Row.DISTRICT)
                },
                onEditTextChange = {}
            )
            // This full-width separator ends the region and district group before the pickup point
            // section.
            GeneralSeparator()
            //Pickup Point
            androidx.compose.material.Text(
                text = labelPickupPoint,
                modifier = Modifier.padding(
                    start = MainTheme.dimensions.Spacing16,
                    top = MainTheme.dimensions.Spacing24,
                    bottom = MainTheme.dimensions.Spacing4
                ),
                color = getAction(MaterialTheme.colors),
                style = MainTheme.typography.BodySmall
            )
            // This separator sits directly under the pickup point header.
            GeneralSeparator()
            // The pickup row needs both a region and a district. For example, region "A" with an
            // empty district gives true && false, so the row stays disabled until a district is
            // chosen.
            GeneralOptionRow(
                tag = labelPickupPoint,
                placeHolder = stringResource(id = R.string.required_placeholder),
                fieldValue = pickupPointName.value,
                isEnabled = vm.regionName.collectAsStateWithLifecycle().value.isNotEmpty() &&
                        vm.districtName.collectAsStateWithLifecycle().value.isNotEmpty(),
                hasArrow = true,
                editable = false,
                activeColor = getAction(MaterialTheme.colors),
                onRowClick = {
                    vm.onRowClick(Row.PICKUPPOINT)
                },
                onEditTextChange = {}
            )
            // The three recipient rows below are editable, have no arrow and ignore taps. Every
            // text change goes to the matching vm.update method, and the shown value is whatever
            // the view model's flow emits back.
            GeneralSeparator(
                modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16)
            )
            //First Name
            GeneralOptionRow(
                tag = labelFirstName,
                placeHolder = stringResource(id = R.string.required_placeholder),
                fieldValue = firstName.value,
                isEnabled = true,
                hasArrow = false,
                editable = true,
                activeColor = getAction(MaterialTheme.colors),
                onRowClick = {},
                onEditTextChange = {
                    vm.updateFirstName(it)
                }
            )
            // This inset separator lies between first name and last name.
            GeneralSeparator(
                modifier = Modifier.padding(
                    start = MainTheme.dimensions.Spacing16
                )
            )
            //Last Name
            GeneralOptionRow(
                tag = labelLastName,
                placeHolder = stringResource(id = R.string.required_placeholder),
                fieldValue = lastName.value,
                isEnabled = true,
                hasArrow = false,
                editable = true,
                activeColor = getAction(MaterialTheme.colors),
                onRowClick = {},
                onEditTextChange = {
                    vm.updateLastName(it)
                }
            )
            // The telephone row below differs from the name rows only in asking for a numeric
            // keyboard through KeyboardType.Number.
            GeneralSeparator(
                modifier = Modifier.padding(
                    start = MainTheme.dimensions.Spacing16
                )
            )
            //Telephone
            GeneralOptionRow(
                tag = labelTelephone,
                placeHolder = stringResource(id = R.string.required_placeholder),
                fieldValue = telephone.value,
                isEnabled = true,
                hasArrow = false,
                editable = true,
                options = KeyboardOptions(keyboardType = KeyboardType.Number, capitalization = KeyboardCapitalization.Characters),
                activeColor = getAction(MaterialTheme.colors),
                onRowClick = {},
                onEditTextChange = {
                    vm.updateTelephone(it)
                }
            )
            // This full-width separator closes the recipient block, and any error text appears
            // directly beneath it.
            GeneralSeparator()
            //Error Message
            if (vm.errorMessage.value.isNotEmpty()) {
                // The error text is drawn in the theme's error colour with padding on the sides
                // and top only. It is absent when errorMessage is empty.
                androidx.compose.material.Text(
                    text = vm.errorMessage.value,
                    modifier = Modifier.padding(
                        start = MainTheme.dimensions.Spacing16,
                        top = MainTheme.dimensions.Spacing4,
                        end = MainTheme.dimensions.Spacing16
                    ),
                    color = getError(MaterialTheme.colors),
                    style = MainTheme.typography.BodySmall
                )
            }
            //Remove Button
            if (vm.serviceAddress != null) {
                // The remove action is composed only when vm.serviceAddress is non-null. When it
                // is null, the form ends at the error text.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = MainTheme.dimensions.Spacing16),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The interaction source is remembered so it survives recomposition. Passing
                    // indication = null means a tap on "remove" shows no ripple and simply calls
                    // vm.removeAddress().
                    val interactionSource = remember { MutableInteractionSource() }
                    androidx.compose.material.Text(
                        text = stringResource(id = R.string.remove),
                        modifier = Modifier
                            .padding(vertical = MainTheme.dimensions.Spacing24)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = { vm.removeAddress() }
                            ),
                        color = getBoarderInput(MaterialTheme.colors),
                        style = MainTheme.typography.BodyMedium
                    )
                }
            }
        }
        // displayLoading() is observed as a LiveData, whose value is null before the first
        // emission, so the comparison with true hides the indicator in both the null and false
        // cases. Because it is composed after the column, it draws on top of the form, centred in
        // the Box.
        if (vm.displayLoading().observeAsState().value == true) {
            GeneralProgressIndicator(
                modifier = Modifier
                    .align(alignment = Alignment.Center)
            )
        }
        // The dialog stays composed while alertMessage is non-empty, and dismissing it calls
        // vm.dismissAlert(). The confirm action does nothing itself.
        if (vm.alertMessage.value.isNotEmpty()) {
            // The confirm label is read through HbxMainApplication.instance instead of
            // stringResource, and the dismiss button text is passed as an empty string.
            GeneralAlertDialog(
                message = vm.alertMessage.value,
                confirmBtnText = HbxMainApplication.instance.getString(R.string.ok),
                onDismissRequest = {
                    vm.dismissAlert()
                },
                onConfirmation = {},
                dismissBtnText = ""
            )
        }
    }
}
