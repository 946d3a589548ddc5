/*
 * Renders an editable gift message section: a title, a text field with a placeholder, a character
 * counter and a disclaimer. The message text comes from the view model's flow, and every edit goes
 * back through setGiftMessageInput and setCursorIndex, so the field shows only what the view model
 * has accepted. A focus flag held in the view model drives a one-shot effect that focuses the
 * field and puts the cursor at the end. Pressing Done on the keyboard calls updateOptionsToCart,
 * and each change to the message clears the view model's errors.
 */
package com.tallatia.hbstore.pages.cartOptions.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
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
import com.zensatix.store.R
import com.tallatia.hbstore.compose.helper.getTextSelectionColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel
import kotlinx.coroutines.delay

/**
 * Keeps no text or cursor state of its own. The text, cursor index, focus flag and errors all live
 * in the view model, and this function only reads and writes them.
 */
@Composable
fun CardGiftMessageInputRow(
    vm: GeneralCartOptionsInputViewModel,
) {

    // collectAsStateWithLifecycle without an initial value needs a StateFlow. It collects only
    // while the lifecycle is at least STARTED, and each new message triggers a recomposition.
    val gfiftMessage by vm.getGiftMessageFlow().collectAsStateWithLifecycle()

    // The requester is remembered so the same instance stays attached through recompositions. The
    // focus effect's focus request depends on that.
    val requester = remember {
        FocusRequester()
    }
    // The controller can be null when no software keyboard is available, so it is called with a
    // safe call below.
    val keyboard = LocalSoftwareKeyboardController.current

    // Clear errors whenever the message changes
    LaunchedEffect(gfiftMessage) {
        // LaunchedEffect also runs when the row first enters composition, so errors are cleared on
        // first display as well as on later edits.
        vm.setErrors(listOf())
    }

    // While focus is requested, move the cursor to the end, focus the field and hide the keyboard
    LaunchedEffect(vm.shouldFocusInput()) {

        // The key is the flag's value at composition. The effect also starts when that value is
        // false, such as on first display or after the reset below, so this check keeps those runs
        // from doing anything.
        if (vm.shouldFocusInput()) {
            // Places the caret after the last character. For "Happy" the index is 5.
            vm.setCursorIndex(gfiftMessage.length)
            requester.requestFocus()
            // Hiding waits 100 ms after the focus request. If the row leaves composition within
            // that time, the coroutine is cancelled and the lines after this one don't run.
            delay(100)
            keyboard?.hide()
            // Clearing the flag restarts this effect with shouldFocusInput false, and that run does
            // nothing. The focus and cursor steps therefore happen once per focus request.
            vm.setShouldFocusInput(false)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.getBackground()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.gift_message_title),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = MainTheme.dimensions.Spacing16,
                    bottom = MainTheme.dimensions.Spacing8,
                ),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.HeadingMedium
        )
        GeneralSeparator()
        // The minimum height of 200 dp keeps the editing area the same size while the message is
        // short. The box grows only once the wrapped text is taller than that.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = MainTheme.dimensions.Spacing16,
                    top = MainTheme.dimensions.Spacing8,
                    end = MainTheme.dimensions.Spacing16,
                    bottom = MainTheme.dimensions.Spacing16,
                )
                .defaultMinSize(
                    minHeight = 200.dp
                )
            ,
            contentAlignment = Alignment.TopStart,
        ) {
            CompositionLocalProvider(
                LocalTextSelectionColors provides getTextSelectionColor()
            ) {

                // The field value is rebuilt on every recomposition from the collected message and
                // vm.getCursorIndex(), so the view model owns the cursor. Only a collapsed cursor is
                // kept, so a dragged selection is reduced to its start on the next pass.
                BasicTextField(
                    value = TextFieldValue(
                        text = gfiftMessage,
                        selection = TextRange(vm.getCursorIndex()),
                    ),
                    onValueChange = {
                        vm.setCursorIndex(it.selection.start)
                        if (it.text.length <= 100) {
                            // An edit is kept only if the whole result is 100 characters or fewer,
                            // and longer text is rejected rather than cut. For example, pasting
                            // "abc" into a 98-character message gives 101 characters, so the
                            // message stays at 98.
                            vm.setGiftMessageInput(it.text)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .onFocusChanged {

                        }
                        .focusRequester(requester)
                    ,
                    textStyle = MainTheme.typography.BodyMedium.copy(color = MaterialTheme.colors.getPrimary()),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        vm.updateOptionsToCart()
                    }),
                    decorationBox = { innerTextField ->

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The hint and the inner field share the same top-start box. The
                                // hint is drawn first, so the caret sits at its start when the
                                // message is empty.
                                if (gfiftMessage.isEmpty()) {
                                    Text(
                                        text = stringResource(R.string.gift_message_hints),
                                        color = MaterialTheme.colors.getSecondary(),
                                        style = MainTheme.typography.BodyMedium
                                    )
                                }

                                innerTextField()
                            }
                        }
                    }
                )
            }

        }

        GeneralSeparator()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    all = MainTheme.dimensions.Spacing16
                ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.gift_message_limit),
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.BodySmall
            )
            Text(
                text = "${gfiftMessage.length}/100",
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.BodySmall
            )
        }

        // The disclaimer is shown whatever the message's content or length.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing16
                ),
            text = stringResource(R.string.gift_message_disclaimer),
            color = MaterialTheme.colors.getSecondary(),
            style = MainTheme.typography.HeadingMedium
        )
    }
}
