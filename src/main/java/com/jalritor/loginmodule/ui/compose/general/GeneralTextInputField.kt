/*
 * Renders one labelled, single-line text input for a form, with a placeholder hint, an optional
 * error line and spacing below it. The caller passes the label, the starting text, the hint, an
 * error message and a visual transformation. It is told of every edit through onInputChanged,
 * which receives the plain text. The edited value lives in remembered state inside the composable,
 * so the caller's fieldValue only seeds it. A non-empty errorMessage turns the label and the
 * border to the error color and adds the error line.
 */
package com.jalritor.loginmodule.ui.compose.general

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
import com.jalritor.loginmodule.ui.compose.theme.getBorderInputColor
import com.jalritor.loginmodule.ui.compose.theme.getError
import com.jalritor.loginmodule.ui.compose.theme.getPrimary
import com.jalritor.loginmodule.ui.compose.theme.getTextPlaceholder

/**
 * An empty errorMessage means no error: the label uses the primary color, the border uses the
 * input border color, and no error line is drawn. For example, errorMessage "Required" turns the
 * label and border to the error color and shows "Required" under the field.
 */
@Composable
fun DisplayGeneralTextInputField(
    fieldLabel: AnnotatedString,
    fieldValue: String,
    fieldHints: String,
    errorMessage: String,
    pwVisualTransformation: VisualTransformation,
    onInputChanged: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Children stack top to bottom: label, input, optional error, then a spacer whose height
    // reuses fieldSpacing, the same dimension as the input's start padding.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // field label
        ClickableText(
            text = fieldLabel,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(bottom = LoginModuleTheme.getDimensions().labelBottomPadding),
            style = LoginModuleTheme.getTypography().labelText
                .copy(color = if (errorMessage.isNotEmpty()) getError(MaterialTheme.colors) else getPrimary(MaterialTheme.colors)),
            onClick = {
                // there is no click sentry for this option
            }
        )

        // input field itself
        val fieldValue = remember { mutableStateOf(TextFieldValue(fieldValue)) }
        // The stored TextFieldValue keeps the cursor and selection as well as the text, so edits
        // leave the caret where the user put it. State is written before onInputChanged runs, so
        // the callback gets the new text. remember has no key, so a different fieldValue passed in
        // later is not shown while this field stays in composition.
        BasicTextField(
            value = fieldValue.getFieldValue(),
            onValueChange = {
                fieldValue.setFieldValue(it)
                onInputChanged(fieldValue.getFieldValue().text)
            },
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    border = BorderStroke(
                        width = LoginModuleTheme.getDimensions().borderWidth,
                        color = if (errorMessage.isNotEmpty()) getError(MaterialTheme.colors) else getBorderInputColor(
                            MaterialTheme.colors
                        )
                    )
                )
                .padding(
                    start = LoginModuleTheme.getDimensions().fieldSpacing,
                    top = LoginModuleTheme.getDimensions().fieldVerticalPadding,
                    bottom = LoginModuleTheme.getDimensions().fieldVerticalPadding
                ),
            textStyle = TextStyle(
                color = getPrimary(MaterialTheme.colors)
            ),
            singleLine = true,
            visualTransformation = pwVisualTransformation,
            decorationBox = { innerTextField ->
                if (fieldValue.getFieldValue().text.isEmpty()) {
                    // The hint appears only while the text is empty and is emitted before
                    // innerTextField; after the first typed character, the next recomposition
                    // drops it.
                    Text(
                        text = fieldHints,
                        modifier = Modifier
                            .align(Alignment.Start),
                        color = getTextPlaceholder(MaterialTheme.colors),
                        style = LoginModuleTheme.getTypography().placeholderText
                    )
                }
                innerTextField()
            }
        )

        // any field error
        if (errorMessage.isNotEmpty()) {
            // Drawn only for a non-empty message, so an empty string adds no height between the
            // input and the spacer.
            Text(
                text = errorMessage,
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(top = LoginModuleTheme.getDimensions().errorTopPadding),
                color = getError(MaterialTheme.colors),
                style = LoginModuleTheme.getTypography().errorText
            )
        }

        // vertical spacing
        Spacer(modifier = Modifier.height(LoginModuleTheme.getDimensions().fieldSpacing))
    }
}

// util functions
private fun MutableState<TextFieldValue>.getFieldValue() = value

/**
 * Assigning the MutableState's value makes its readers recompose, here the BasicTextField and its
 * decoration box.
 */
private fun MutableState<TextFieldValue>.setFieldValue(value: TextFieldValue) {
    this.value = value
}
