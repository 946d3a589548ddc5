/*
 * Draws a manual barcode form with a hint, a single-line number field that shows a placeholder,
 * and a search button. The typed text lives in saveable local state. The button and the keyboard's
 * search action both go through one shared submit lambda, so both paths trim and check the input
 * the same way before anything reaches onSubmit.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.zensatix.store.R

/**
 * Manual barcode entry: the number printed under the barcode is typed in and submitted with the
 * button or the keyboard's search key. Blank input is not submitted; the text is trimmed.
 */
@Composable
fun DisplayScannerInputView(onSubmit: (String) -> Unit) {
    // Held with rememberSaveable, so the typed digits survive recomposition and configuration
    // changes such as rotation. It starts empty, and nothing here clears it after a submit.
    var code by rememberSaveable { mutableStateOf("") }
    // Reads code when it is called, not when it is built, so it sends the text as it stands at the
    // moment of the tap. Example: "  4901234 " is sent as "4901234", while "   " trims to empty
    // and onSubmit is not called.
    val submit = {
        val value = code.trim()
        if (value.isNotEmpty()) onSubmit(value)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.getBackground())
            .padding(MainTheme.dimensions.Spacing16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.barcode_input_empty_description),
            color = MaterialTheme.colors.getSecondary(),
            style = MainTheme.typography.BodyMedium,
            modifier = Modifier.padding(bottom = MainTheme.dimensions.Spacing12)
        )
        // KeyboardType.Number only asks for a digit keyboard. onValueChange still accepts any
        // text, so pasted letters reach code and are sent after trimming.
        BasicTextField(
            value = code,
            onValueChange = { code = it },
            singleLine = true,
            textStyle = MainTheme.typography.BodyMedium.copy(color = MaterialTheme.colors.getPrimary()),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { submit() }),
            modifier = Modifier
                .fillMaxWidth()
                .border(MainTheme.dimensions.Separator, MaterialTheme.colors.getBoarderInput())
                .padding(MainTheme.dimensions.Spacing12)
                .testTag("barcode_input_field"),
            decorationBox = { inner ->
                if (code.isEmpty()) {
                    // Shown only while code is empty, so typing even a single space hides it.
                    Text(
                        text = stringResource(R.string.barcode_input_empty_subtitle),
                        color = MaterialTheme.colors.getTextPlaceholder(),
                        style = MainTheme.typography.BodyMedium
                    )
                }
                inner()
            }
        )
        // Uses the same submit as the keyboard's search action. The button is shown whether or not
        // there is text, and a tap on blank input does nothing.
        DisplayGeneralBorderButton(
            title = stringResource(R.string.search),
            borderColor = MaterialTheme.colors.getPrimary(),
            textColor = MaterialTheme.colors.getBackground(),
            backgroundColor = MaterialTheme.colors.getPrimary(),
            onClickCallback = { submit() }
        )
    }
}
