/*
 * Lays out a scrollable in-store pickup form. Three editable rows show first name, last name and
 * phone; each reads its current value from the view model and sends edits back through the
 * matching setter. Below them come the selected store's name, a pickup description, its service
 * time and a map image that reports taps to the view model. Every store field reads
 * `viewModel.address().value`, so a null address shows empty text and an empty map URL rather than
 * failing.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralOptionRow
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.address.formInStorePickUpDisplay
import com.tallatia.hbstore.pages.address.viewModel.InstoreDetailViewModel
import com.zensatix.store.R

/**
 * Holds no form data of its own. Besides the scroll state and the map's interaction source,
 * everything shown comes from `viewModel` on each composition.
 */
@Composable
fun InstoreDetailScreen(viewModel: InstoreDetailViewModel) {
    // Captured once because `formInStorePickUpDisplay` needs a Context to build its text.
    val context = LocalContext.current
    // Vertical scrolling keeps the lower fields and the map reachable when the form is taller than
    // the screen.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(MaterialTheme.colors.getBackground()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))

        GeneralSeparator()

        // `onRowClick` does nothing here, so the row only matters for its text field. Each change
        // is written through `setFirstName`, and the new value comes back as `fieldValue` on the
        // next composition.
        GeneralOptionRow(
            tag = stringResource(id = R.string.first_name),
            placeHolder = stringResource(id = R.string.required_placeholder),
            fieldValue = viewModel.firstName().value,
            isEnabled = true,
            hasArrow = true,
            activeColor = MaterialTheme.colors.getPrimary(),
            onRowClick = { },
            onEditTextChange = { value ->
                viewModel.setFirstName(value)
            })

        GeneralSeparator()

        // Same wiring as the first-name row, backed by `lastName()` and `setLastName`.
        GeneralOptionRow(
            tag = stringResource(id = R.string.last_name),
            placeHolder = stringResource(id = R.string.required_placeholder),
            fieldValue = viewModel.lastName().value,
            isEnabled = true,
            hasArrow = true,
            activeColor = MaterialTheme.colors.getPrimary(),
            onRowClick = { },
            onEditTextChange = { value ->
                viewModel.setLastName(value)
            })

        GeneralSeparator()

        // The phone value goes straight to `setPhoneNumber`; this screen applies no format check.
        GeneralOptionRow(
            tag = stringResource(id = R.string.phone),
            placeHolder = stringResource(id = R.string.required_placeholder),
            fieldValue = viewModel.phone().value,
            isEnabled = true,
            hasArrow = true,
            activeColor = MaterialTheme.colors.getPrimary(),
            onRowClick = { },
            onEditTextChange = { value ->
                viewModel.setPhoneNumber(value)
            })

        GeneralSeparator()

        // Used only as the top padding of the store name, which gives 24dp of space under the last
        // separator.
        val paddingVertical = MainTheme.dimensions.Spacing24
        // Shows an empty string when there is no address or no `serviceName`.
        Text(
            text = viewModel.address().value?.serviceName ?: "",
            modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16, top = paddingVertical, end = MainTheme.dimensions.Spacing16).fillMaxWidth().wrapContentHeight(),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.HeadingMedium)


        // The nullable address is passed through as is; null handling is left to
        // `formInStorePickUpDisplay`.
        Text(
            text = formInStorePickUpDisplay(model = viewModel.address().value, context = context),
            modifier = Modifier.padding(start = MainTheme.dimensions.Spacing16, top = MainTheme.dimensions.Spacing4, end = MainTheme.dimensions.Spacing16),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.BodyMedium)

        // The same 16dp is applied to start, top and end; there is no bottom padding.
        val padding = MainTheme.dimensions.Spacing16
        Text(
            text = viewModel.address().value?.serviceTime ?: "",
            modifier = Modifier.padding(start = padding, top = padding, end = padding),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.BodyMedium)

        // Remembered so the map's click handler keeps one interaction source across
        // recompositions; with `indication = null`, tapping the map shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }

        // When there is no address or no `map` value, the URL passed is an empty string.
        HbxGlideImage(
            url = viewModel.address().value?.map ?: "",
            contentDescription = "",
            modifier = Modifier.padding(MainTheme.dimensions.Spacing16).fillMaxWidth().wrapContentHeight().clickable(
                indication = null,
                interactionSource = interactionSource,
            ) {
                // The map tap is handed to the view model; this screen does nothing else with it.
                viewModel.onMapClick()
            },
            contentScale = ContentScale.Crop)

    }
}
