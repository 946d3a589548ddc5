/*
 * Renders a screen for naming a wishlist with a single text field whose text and cursor position
 * are read from WishlistCreateViewModel, not kept in local Compose state. Each edit is written to
 * the view model, and the screen then reads the name, cursor index and error message back from it
 * to rebuild the field. Two effects run alongside the field: one clears the error whenever the
 * name changes, and the other focuses the field on first entry, guarded by a flag kept in the view
 * model. The Done key calls vm.save(), and a spinner overlays the form while vm.loadingState holds
 * true.
 */
package com.tallatia.hbstore.pages.wishlist.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration

import com.tallatia.hbstore.compose.helper.getTextSelectionColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.wishlist.viewModel.WishlistCreateViewModel
import com.zensatix.store.R

import kotlinx.coroutines.delay

@Composable
fun WishlistCreateScreen(vm: WishlistCreateViewModel) {
    // Read once per composition, so both effects, the field value and the decoration box below all
    // see the same snapshot of the name.
    val text = vm.getListName().value
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Keyed on the name, so it runs on first composition and again after every change, including
    // the one from the clear button; an error shown after saving stays until the user edits the
    // name.
    LaunchedEffect(text) {
        vm.setErrorMessage("")
    }

    // On first entry: put the cursor at the end, focus the field, then hide the keyboard
    LaunchedEffect(Unit) {
        // The body runs only while vm.isInitialFocusPending is true, and it sets the flag to false
        // at the end, so a later recomposition that restarts this effect returns here without
        // refocusing or moving the cursor.
        if (!vm.isInitialFocusPending()) {
            return@LaunchedEffect
        }
        // Setting the index to the name's length puts the cursor after the last character; a
        // stored name "Gifts" gives index 5. It is set before focusing so the field opens with the
        // cursor already at the end.
        vm.setCursorIndex(text.length)
        focusRequester.requestFocus()
        // Waits 100 ms after the focus request before hiding the keyboard, and skips hiding if no
        // keyboard controller is available. If the screen leaves composition during the wait, the
        // coroutine is cancelled and the flag stays true, so the whole sequence repeats on the
        // next entry.
        delay(100)
        keyboard?.hide()
        vm.setInitialFocusPending(false)
    }

    // Defined as a composable lambda so the decoration box can place it at the end of the row.
    // Clearing the name empties the field, which shows the placeholder and removes this button,
    // and the key on the first effect then clears any error.
    val clearButton = @Composable {
        Text(
            text = stringResource(R.string.clear),
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        vm.setListName("")
                    },
                ),
            color = getPrimary(MaterialTheme.colors),
            style = MainTheme.typography.SubHeadMedium.copy(
                textDecoration = TextDecoration.Underline,
            ),
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(getBackground(MaterialTheme.colors)),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The banner is shown only for a non-empty message, drawn in the background colour on
            // the error colour so it appears inverted.
            if (vm.getErrorMessage().value.isNotEmpty()) {
                Text(
                    text = vm.getErrorMessage().value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize()
                        .background(getError(MaterialTheme.colors))
                        .padding(
                            MainTheme.dimensions.Spacing16,
                        ),
                    color = getBackground(MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium,
                )
            }
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing12))
            Text(
                text = stringResource(R.string.list_name),
                modifier = Modifier.padding(
                    start = MainTheme.dimensions.Spacing16,
                    bottom = MainTheme.dimensions.Spacing8,
                ),
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.SubHeadMedium,
            )
            // The separators here and below the provider frame the field as one row.
            GeneralSeparator()
            // Every text field inside this provider uses the selection colours from
            // getTextSelectionColor, and that includes the cursor handles.
            CompositionLocalProvider(
                LocalTextSelectionColors provides getTextSelectionColor()
            ) {
                // The field value is rebuilt from vm.listName and vm.cursorIndex on each
                // recomposition, and only the collapsed cursor position is kept. Any range the
                // user selects is reduced to its start, so onValueChange must store the selection
                // before the text.
                BasicTextField(
                    value = TextFieldValue(
                        text = text,
                        selection = TextRange(vm.getCursorIndex()),
                    ),
                    onValueChange = {
                        vm.setCursorIndex(it.selection.start)
                        vm.setListName(it.text)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize()
                        .padding(
                            horizontal = MainTheme.dimensions.Spacing16,
                            vertical = MainTheme.dimensions.Spacing8,
                        )
                        .onFocusChanged { }
                        .focusRequester(focusRequester),
                    textStyle = MainTheme.typography.BodyMedium.copy(color = getPrimary(MaterialTheme.colors)),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            vm.save()
                        },
                    ),
                    decorationBox = { innerTextField ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentSize(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Weight 1f gives the field all the width the clear button leaves,
                            // which keeps the button at the end of the row.
                            Box(
                                modifier = Modifier.weight(1f),
                            ) {
                                // The placeholder repeats the list_name label and sits under the
                                // inner field in the same Box, so the cursor is drawn over it
                                // while the name is empty.
                                if (text.isEmpty()) {
                                    Text(
                                        text = stringResource(R.string.list_name),
                                        color = getSecondary(MaterialTheme.colors),
                                        style = MainTheme.typography.BodyMedium,
                                    )
                                }
                                innerTextField()
                            }
                            if (text.isNotEmpty()) {
                                clearButton()
                            }
                        }
                    },
                )
            }
            GeneralSeparator()
        }
        // Drawn after the Column inside the outer Box, so the spinner overlays the form.
        // observeAsState yields null before the LiveData has a value, and only true shows the
        // spinner.
        if (vm.loadingState.observeAsState().value == true) {
            GeneralProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}
