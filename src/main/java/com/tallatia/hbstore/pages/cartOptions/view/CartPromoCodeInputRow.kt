/*
 * Renders the cart section where the user enters a promotional code: a title, a separator, an
 * editable field with a placeholder and a Clear link, and a closing separator. The text comes from
 * the view model's coupon input flow. Every edit goes back through setCursorIndex and then
 * setCouponInput, so the view model holds both the text and the caret position. One effect clears
 * errors whenever the text changes, and another runs a one-time focus pass gated by
 * shouldFocusInput. Pressing Done on the keyboard calls updateOptionsToCart.
 */
package com.tallatia.hbstore.pages.cartOptions.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.ui.text.style.TextDecoration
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
 * All input state lives in the view model; the composable keeps only a focus requester and, while
 * text is present, an interaction source for the Clear link.
 */
@Composable
fun CartPromoCodeInputRow(
    vm: GeneralCartOptionsInputViewModel
) {
    // The collected state is only read here, and every change to the text goes through the view
    // model's setters.
    val couponState = vm.getCouponInputFlow().collectAsStateWithLifecycle()
    val focusRequester = remember { FocusRequester() }
    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    // Keyed on the text, this runs on first composition and again on each distinct value, so
    // errors already present on entry are cleared, and typing "AB" then "ABC" clears them twice
    // more.
    LaunchedEffect(couponState.value) {
        vm.setErrors(emptyList())
    }

    // Keyed on Unit, this runs once per entry into composition; vm.shouldFocusInput() gates it so
    // the cursor is placed at the end of the restored text only on the first load, and clearing the
    // flag stops a later re-entry from refocusing.
    LaunchedEffect(Unit) {
        if (vm.shouldFocusInput()) {
            // With restored text "SAVE10" this stores index 6, so the rebuilt field puts the caret
            // after the last character.
            vm.setCursorIndex(couponState.value.length)

            // Focus the field with the cursor at the end, then hide the keyboard shortly after
            focusRequester.requestFocus()
            // If the composable leaves composition during this pause, the coroutine is cancelled
            // before the flag is cleared, so the focus pass runs again on the next entry.
            delay(100)
            // The keyboard controller can be null, and then the safe call skips hiding.
            softwareKeyboardController?.hide()
            // The flag is cleared only after focus and hide have both been attempted.
            vm.setShouldFocusInput(false)
        }
    }



    // The column fills the width, and its height follows its content, painted with the theme
    // background.
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().background(getBackground(MaterialTheme.colors)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(R.string.apply_promotional_code_title),
            modifier = Modifier.padding(
                start = MainTheme.dimensions.Spacing16, bottom = MainTheme.dimensions.Spacing12
            ),
            color = getPrimary(MaterialTheme.colors),
            style = MainTheme.typography.HeadingMedium
        )
        GeneralSeparator()
        // The custom selection colors apply only inside this provider, that is, to the text field
        // alone.
        CompositionLocalProvider(LocalTextSelectionColors provides getTextSelectionColor()) {
            // The field is rebuilt from couponState and vm.getCursorIndex() on every recomposition, so the
            // cursor only survives because onValueChange writes the selection start back to the
            // view model before the text.
            BasicTextField(
                value = TextFieldValue(
                    text = couponState.value,
                    selection = TextRange(vm.getCursorIndex())
                ), onValueChange = {
                    vm.setCursorIndex(it.selection.start)
                    vm.setCouponInput(it.text)
                }, modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = MainTheme.dimensions.Spacing16,
                        vertical = MainTheme.dimensions.Spacing12
                    )
                    .onFocusChanged {
                    }
                    .focusRequester(focusRequester),
                textStyle = MainTheme.typography.BodyMedium.copy(color = getPrimary(MaterialTheme.colors)),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { vm.updateOptionsToCart() }),
                singleLine = false,
                decorationBox = { innerTextField ->

                    Row(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the box all width left after the Clear link, so long
                        // multi-line input wraps instead of pushing the link off the row.
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The placeholder and the inner field share the box at CenterStart, so
                            // when the text is empty the placeholder sits under the caret.
                            if (couponState.value.isEmpty())
                                Text(
                                    stringResource(R.string.promotion_code),
                                    color = getSecondary(MaterialTheme.colors),
                                    style = MainTheme.typography.BodyMedium
                                )
                            // innerTextField must be called exactly once inside the decoration
                            // box, or the editable text is not drawn.
                            innerTextField()
                        }
                        // This uses the same emptiness test as the placeholder, so exactly one of
                        // the placeholder or Clear is shown.
                        if (couponState.value.isNotEmpty()) {
                            // Because it is remembered inside the conditional, the interaction
                            // source is dropped when the text empties and is recreated when text
                            // returns.
                            val mutableInteractionSource = remember { MutableInteractionSource() }

                            // A null indication turns off the press highlight on the Clear link.
                            Text(
                                stringResource(R.string.clear), modifier = Modifier.clickable(
                                    interactionSource = mutableInteractionSource,
                                    null
                                ) {
                                    // Only the text is reset here; cursorIndex keeps its old value,
                                    // so the selection passed to the field can point past the end
                                    // of the empty text.
                                    vm.setCouponInput("")
                                },
                                color = getPrimary(MaterialTheme.colors),
                                style = MainTheme.typography.SubHeadMedium.copy(textDecoration = TextDecoration.Underline)
                            )
                        }
                    }
                })
        }

        // This closing separator frames the field together with the one under the title.
        GeneralSeparator()
    }
}
