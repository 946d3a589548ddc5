/*
 * Renders the order-notes section of the cart options screen: a title, two separators and a
 * height-capped text field bound to GeneralCartOptionsInputViewModel. The notes text comes from
 * the view model's flow, and each edit writes the cursor position and text back through
 * setCursorIndex and setOrderNotes. Any change to the notes clears the view model's errors. When
 * the view model raises its focus flag, a one-shot effect moves focus and the keyboard to the
 * field. Pressing the Done key calls updateOptionsToCart.
 */
package com.tallatia.hbstore.pages.cartOptions.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel
import com.zensatix.store.R

import kotlinx.coroutines.delay

@Composable
fun CartOrderNotesInputRow(vm: GeneralCartOptionsInputViewModel) {

    // The view model's notes are the source of truth for the field; collectAsStateWithLifecycle
    // collects them only while the lifecycle is at least STARTED.
    val orderNotes by vm.getOrderNotesFlow().collectAsStateWithLifecycle()

    // To request focus on this field
    val focusRequester = remember {
        FocusRequester()
    }

    val localSoftwareKeyboard = LocalSoftwareKeyboardController.current

    // Keeps the full field state, including selection and composition, between edits.
    var notesFieldValue by remember {
        // remember has no keys, so this only seeds the local value once; later differences from
        // the view model are resolved where the field's value is chosen below.
        mutableStateOf(TextFieldValue(orderNotes, TextRange(vm.getCursorIndex())))
    }

    // Runs on first composition and again each time the notes text changes, so errors are also
    // cleared as soon as the row appears.
    LaunchedEffect(key1 = orderNotes, block = {
        vm.setErrors(emptyList())
    })

    // Keyed on shouldFocusInput so focus and keyboard are requested only when the view model raises
    // the flag, not on every recomposition.
    LaunchedEffect(key1 = vm.shouldFocusInput(), block = {
        if (vm.shouldFocusInput()) {
            // Puts the caret after the last character: for the notes "abc" the index becomes 3,
            // and the value check below then rebuilds the field with the caret at 3.
            vm.setCursorIndex(orderNotes.length)
            focusRequester.requestFocus()
            // The keyboard is shown 100 ms after focus is requested. If the effect is cancelled
            // during this delay, by a key change or by leaving composition, neither the keyboard
            // call nor the flag reset runs.
            delay(100)
            // The controller can be null, in which case only focus is applied.
            localSoftwareKeyboard?.show()
            // Clearing the flag ends this one-shot focus sequence, and because shouldFocusInput is
            // the effect key, the change restarts the effect, which then does nothing.
            vm.setShouldFocusInput(false)
        }
    })

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.getBackground())
    ) {

        Text(
            text = stringResource(R.string.order_notes_title),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.HeadingLarge,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = MainTheme.dimensions.Spacing4, bottom = MainTheme.dimensions.Spacing16)
        )

        GeneralSeparator()

        // Caps the field area at 250 dp of height; taller notes stay inside this bound.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing4,
                    vertical = MainTheme.dimensions.Spacing16
                )
                .heightIn(max = 250.dp)
        ) {
            // Selection highlight and handle colours for the text field come from
            // getTextSelectionColor.
            CompositionLocalProvider(LocalTextSelectionColors provides getTextSelectionColor()) {
                BasicTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .onFocusChanged { }
                        .focusRequester(focusRequester),
                    value = notesFieldValue.takeIf {
                        // The local value, with its selection and composition, is kept only while
                        // its text and selection start match the view model. Otherwise the value
                        // is rebuilt from the view model as a collapsed caret. For example, with a
                        // local caret at 1 and a view model index of 3, the rebuilt value has the
                        // caret at 3.
                        it.text == orderNotes && it.selection.start == vm.getCursorIndex()
                    } ?: TextFieldValue(orderNotes, TextRange(vm.getCursorIndex())),
                    onValueChange = {
                        notesFieldValue = it
                        vm.setCursorIndex(it.selection.start)
                        vm.setOrderNotes(it.text)
                    },
                    textStyle = MainTheme.typography
                        .BodyMedium
                        .copy(color = MaterialTheme.colors.getPrimary()),
                    keyboardActions = KeyboardActions(onDone = {
                        vm.updateOptionsToCart()
                    }),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    decorationBox = { innerTextField ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) gives the text area all of the row's width.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                            ) {
                                // The placeholder is drawn only while the notes are empty, and it
                                // shares the box with the field, so the two overlap.
                                if (orderNotes.isEmpty()) {
                                    Text(
                                        text = stringResource(R.string.order_notes_placeholder),
                                        color = MaterialTheme.colors.getTextPlaceholder(),
                                        style = MainTheme.typography.BodyMedium,
                                    )
                                }

                                // BasicTextField expects its decorationBox to call innerTextField
                                // exactly once; without this call no editable text is drawn.
                                innerTextField.invoke()
                            }
                        }
                    }
                )
            }
        }

        // A closing separator mirrors the one under the title, framing the input area.
        GeneralSeparator()

    }


}
