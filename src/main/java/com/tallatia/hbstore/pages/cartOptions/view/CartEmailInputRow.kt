/*
 * Draws one cart-options row where the user types an email address, with its state held in
 * GeneralCartOptionsInputViewModel. The text is read from the view model's email flow, and each
 * edit writes the caret position and the text, with spaces removed, back into the view model. That
 * flow then supplies the field's next value. Any change of text clears the view model's errors. A
 * focus flag set in the view model starts a one-time focus sequence, which clears the flag itself.
 * Pressing the keyboard's Done action calls updateOptionsToCart.
 */
package com.tallatia.hbstore.pages.cartOptions.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallatia.hbstore.compose.helper.getTextSelectionColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel
import com.zensatix.store.R
import kotlinx.coroutines.delay

/**
 * Stateless apart from the remembered FocusRequester: text, cursor, errors and the focus flag all
 * live in vm, so this row can be recreated without losing input.
 */
@Composable
fun CartEmailInputRow(vm: GeneralCartOptionsInputViewModel) {
    // Collection runs only while the lifecycle is at least started, and every new emission
    // recomposes the row with the latest email.
    val text by vm.getEmailInputFlow().collectAsStateWithLifecycle()

    // Kept across recompositions so the focus effect and the field's focusRequester modifier share
    // the same requester.
    val focusRequester = remember { FocusRequester() }
    // Nullable when no keyboard controller is available, which is why the hide call below is
    // null-safe.
    val keyboard = LocalSoftwareKeyboardController.current

    // Keyed on the text, so this also runs once when the row first enters composition, clearing
    // any errors left from before.
    LaunchedEffect(key1 = text) { vm.setErrors(listOf()) }

    // Runs only when shouldFocusInput turns on: the cursor is moved to the end of the current text,
    // the field takes focus, and after 100 ms the soft keyboard is hidden before the flag is cleared.
    // Focusing first can raise the keyboard, so the hide must come after the focus request.
    LaunchedEffect(key1 = vm.shouldFocusInput()) {
        // The key also changes when the flag drops back to false, which restarts the effect; this
        // guard makes that restart do nothing.
        if (vm.shouldFocusInput().not()) return@LaunchedEffect

        vm.setCursorIndex(text.length)
        focusRequester.requestFocus()
        // If the flag changes during this wait, the effect is cancelled before the keyboard is
        // hidden and before the flag is cleared here.
        delay(100)
        keyboard?.hide()
        vm.setShouldFocusInput(false)
    }

    // Full-width block with the theme background, bounded above and below by separators.
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(getBackground(MaterialTheme.colors))) {
        GeneralSeparator()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weights 0.36 and 0.7 add up to 1.06, so the label takes about 34% of the row width
            // and the field about 66%.
            Column(
                modifier = Modifier
                    .weight(0.36f)
                    .wrapContentHeight(), horizontalAlignment = Alignment.Start
            ) {
                // Uses the same email string as the placeholder further down, with start padding
                // and no end padding.
                Text(
                    text = stringResource(id = R.string.email),
                    modifier = Modifier.padding(
                        start = MainTheme.dimensions.Spacing24,
                        top = MainTheme.dimensions.Spacing16,
                        end = 0.dp,
                        bottom = MainTheme.dimensions.Spacing16
                    ),
                    color = getPrimary(MaterialTheme.colors),

                    style = MainTheme.typography.SubHeadMedium

                )
            }

            // Centres the field vertically in its column so it lines up with the label's baseline
            // area.
            Column(
                modifier = Modifier
                    .weight(0.7f)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                // Selection colours apply only to this text field. The value passed to the field
                // has a collapsed TextRange, so any selected range is reduced to a single caret on
                // the next recomposition. Every space typed or pasted is removed before the text
                // reaches the view model.
                CompositionLocalProvider(LocalTextSelectionColors provides getTextSelectionColor()) {

                    // The field is rebuilt each recomposition from the flow text plus
                    // vm.getCursorIndex(), so the cursor position lives in the view model; the caret
                    // index is stored before the text so the new text is placed with the matching
                    // cursor.
                    BasicTextField(
                        value = TextFieldValue(text = text, selection = TextRange(vm.getCursorIndex())),
                        onValueChange = { it ->
                            vm.setCursorIndex(it.selection.start)
                            vm.setEmailInput(it.text.replace(" ", ""))
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = MainTheme.dimensions.Spacing16,
                                top = MainTheme.dimensions.Spacing8,
                                end = MainTheme.dimensions.Spacing16,
                                bottom = MainTheme.dimensions.Spacing8
                            )
                            .onFocusChanged {

                            }
                            .focusRequester(focusRequester)
                        ,
                        singleLine = true,
                        textStyle = MainTheme.typography.BodyMedium
                            .copy(color = getPrimary(MaterialTheme.colors)),

                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done,
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                vm.updateOptionsToCart()
                            },

                            ),
                        decorationBox = { innerTextField ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Weight 1f lets this box take the whole decoration row, and the
                                // placeholder and the real field overlap at CenterStart, so the
                                // hint sits where typing begins.
                                Box(modifier = Modifier.weight(weight = 1f), contentAlignment = Alignment.CenterStart) {
                                    // Placeholder shown while no email has been entered
                                    if (text.isEmpty()) {
                                        // Hint drawn in the secondary colour, so it reads as a
                                        // prompt rather than as entered text.
                                        Text(
                                            text = stringResource(id = R.string.email),
                                            color = getSecondary(MaterialTheme.colors),
                                            style = MainTheme.typography.BodyMedium
                                        )
                                    }
                                    // Drawn after the placeholder, so the editable text and the
                                    // caret sit on top of it.
                                    innerTextField()
                                }

                            }
                        },
                    )
                }

            }

        }
        // Closing separator, matching the one above the row.
        GeneralSeparator()
    }


}
