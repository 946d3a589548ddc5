/*
 * Builds a Compose screen for typing a gift card number and showing its balance, keeping all of
 * its state in GiftCardInputViewModel. Each edit goes to vm.setCardNumber with spaces removed, and
 * the field shows whatever vm.cardNumberFlow emits back; Done hands the current value to
 * vm.onCardNumberEntered. Once vm.giftCardDetails holds a non-empty code, the field is disabled,
 * the clear action becomes remove and a balance block appears. An error banner, a one-shot focus
 * request driven by vm.shouldFocusInput, and a centred progress indicator while vm.isPosting is
 * true complete the screen.
 */
package com.tallatia.hbstore.pages.giftCard.view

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallatia.hbstore.compose.helper.getTextSelectionColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.giftCard.viewModel.GiftCardInputViewModel
import com.zensatix.store.R
import kotlinx.coroutines.delay

@Composable
fun GiftCardInputView(
    vm: GiftCardInputViewModel,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and reads
    // of codeState.value inside the lambdas below return the latest collected value at the moment
    // they run.
    val codeState = vm.cardNumberFlow.collectAsStateWithLifecycle()
    // remember keeps one FocusRequester across recompositions, so the instance the effect calls
    // requestFocus on is the same one attached to the text field through the focusRequester
    // modifier.
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // The value read in this composition is the effect key, so the effect restarts only when a
    // recomposition sees a different value.
    val shouldFocus = vm.shouldFocusInput

    LaunchedEffect(shouldFocus) {
        // The effect is keyed on the captured value but re-reads vm.shouldFocusInput, so a flag
        // cleared after launch stops the focus request; the flag is reset only after the keyboard is
        // hidden, so a change of shouldFocus during the delay restarts this block.
        if (!vm.shouldFocusInput) return@LaunchedEffect
        focusRequester.requestFocus()
        // give the focus change a moment before touching the keyboard
        delay(100)
        // The controller can be null, in which case no hide happens; otherwise the field ends up
        // focused with the soft keyboard closed.
        keyboard?.hide()
        vm.shouldFocusInput = false
    }

    // Defined outside MainTheme but invoked only from the decoration box inside it, so its theme
    // and colour reads happen under MainTheme.
    val clearButton: @Composable () -> Unit = clear@{
        val clearInteractionSource = remember { MutableInteractionSource() }

        // The label and the click action test the same condition. With an applied code such as
        // "ABC", it shows remove and calls clearGiftCard. With no applied code, it shows clear and
        // empties the typed number and the error.
        Text(
            stringResource(if (vm.giftCardDetails?.code.orEmpty()
                    .isNotEmpty()) R.string.remove else R.string.clear),
            Modifier.clickable(interactionSource = clearInteractionSource, indication = null) {
                if (vm.giftCardDetails?.code.orEmpty().isNotEmpty()) {
                    vm.clearGiftCard()
                } else {
                    // The field empties only once the view model emits the empty string back
                    // through cardNumberFlow.
                    vm.setCardNumber("")
                    // An empty errorMessage is what hides the banner below.
                    vm.errorMessage = ""
                }
            },
            style = MainTheme.typography.SubHeadMedium.copy(textDecoration = TextDecoration.Underline),
            color = getPrimary(MaterialTheme.colors),
        )
    }

    // Everything that reads MainTheme or MaterialTheme.colors sits inside this call.
    MainTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(getBackground(MaterialTheme.colors)),
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .background(getBackground(MaterialTheme.colors)),
            ) {
                // An empty string means no error. Both typing and the clear action reset
                // errorMessage to "", so any edit dismisses the banner.
                if (vm.errorMessage.isNotEmpty()) {
                    Text(
                        vm.errorMessage,
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(getError(colors = MaterialTheme.colors))
                            .padding(MainTheme.dimensions.Spacing16),
                        color = getBackground(MaterialTheme.colors),
                        style = MainTheme.typography.BodyMedium,
                    )
                }

                Spacer(Modifier.height(MainTheme.dimensions.Spacing16))

                GeneralSeparator()

                // Supplies the selection handle and highlight colours to the text field only.
                // Inside it, typing clears the error and strips every space, so "1234 5678"
                // becomes "12345678". Done submits codeState.value, which is the last value the
                // flow emitted, not the raw keystroke.
                CompositionLocalProvider(
                    LocalTextSelectionColors provides getTextSelectionColor(),
                ) {
                    // Input is driven by codeState, collected from vm.cardNumberFlow, so the shown
                    // text is whatever the view model emits after an edit.
                    BasicTextField(
                        value = codeState.value,
                        onValueChange = { newValue ->
                            vm.errorMessage = ""
                            vm.setCardNumber(newValue.replace(" ", ""))
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                horizontal = MainTheme.dimensions.Spacing16,
                                vertical = MainTheme.dimensions.Spacing8,
                            )
                            .onFocusChanged { }
                            .focusRequester(focusRequester),
                        enabled = vm.giftCardDetails?.code.orEmpty().isEmpty(),
                        textStyle = MainTheme.typography.BodyMedium.copy(color = getPrimary(MaterialTheme.colors)),
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done,
                        ),
                        keyboardActions = KeyboardActions(onDone = {
                            vm.onCardNumberEntered(codeState.value)
                        }),
                        singleLine = true,
                        decorationBox = @Composable { innerTextField ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // weight(1f) gives this box all the row width left after the clear
                                // button, so the button keeps its natural size at the end of the
                                // row.
                                Box(modifier = Modifier.weight(1f)) {
                                    // The placeholder is drawn in the same box underneath the
                                    // inner field and only while the value is empty, so it
                                    // vanishes with the first character that the view model
                                    // accepts.
                                    if (codeState.value.isEmpty()) {
                                        Text(
                                            stringResource(R.string.enter_gift_card),
                                            color = getTextPlaceholder(colors = MaterialTheme.colors),
                                            style = MainTheme.typography.BodyMedium,
                                        )
                                    }
                                    // The decoration box has to call innerTextField for the
                                    // editable text and cursor to appear at all.
                                    innerTextField()
                                }

                                // The clear button appears only when there is text, so an empty
                                // field shows the placeholder with no button beside it.
                                if (codeState.value.isNotEmpty()) clearButton.invoke()
                            }
                        },
                    )
                }

                GeneralSeparator()

                // This is the same check that disables the text field, so the balance appears
                // exactly when editing is locked.
                if (!vm.giftCardDetails?.code.isNullOrEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(
                                start = MainTheme.dimensions.Spacing16,
                                top = MainTheme.dimensions.Spacing8,
                                end = MainTheme.dimensions.Spacing16,
                            )
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    ) {
                        Text(
                            stringResource(R.string.gc_balance_title),
                            color = getPrimary(MaterialTheme.colors),
                            style = MainTheme.typography.SubHeadMedium,
                        )
                        // Falls back to an empty line when either balance or fractionDisplay is
                        // null.
                        Text(
                            vm.giftCardDetails?.balance?.fractionDisplay.orEmpty(),
                            modifier = Modifier
                                .padding(top = MainTheme.dimensions.Spacing24),
                            color = getPrimary(MaterialTheme.colors),
                            style = MainTheme.typography.BodyMedium,
                        )
                    }
                }

                // Shown in every state, below the balance block when one is present.
                Text(
                    stringResource(R.string.gc_disclaimer),
                    Modifier.padding(MainTheme.dimensions.Spacing16),
                    color = getSecondary(MaterialTheme.colors),
                    style = MainTheme.typography.BodySmall,
                )
            }

            // The indicator is placed after the Column in the Box, so it is drawn on top of the
            // form and centred in the whole screen.
            if (vm.isPosting) {
                GeneralProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center),
                )
            }
        }
    }
}
