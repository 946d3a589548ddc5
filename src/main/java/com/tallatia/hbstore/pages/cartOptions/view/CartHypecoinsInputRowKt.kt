/*
 * Renders a cart row where the user enters a hypecoins amount, capped at the available balance,
 * and sees what that amount saves in the cart currency. The input text is read from the view
 * model's flow. Every edit, and every tap on the max label, goes through the local
 * sanitizeHypecoinsAmount before it is written back with vm.setHypecoinsInput, so the flow holds
 * only sanitized text. The cursor index and a focus-request flag are also kept in the view model,
 * and each change to the input clears the view model's errors.
 */
package com.tallatia.hbstore.pages.cartOptions.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tallatia.hbstore.compose.helper.MessageWithHypecoins
import com.tallatia.hbstore.compose.helper.getTextSelectionColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSuccess
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel
import com.zensatix.store.R

import java.text.DecimalFormat

import kotlinx.coroutines.delay

@Composable
fun CartHypecoinsInputRow(vm: GeneralCartOptionsInputViewModel) {
    // Reading the collected state here makes the composable recompose whenever the view model
    // emits a new input. The state is collected only while the lifecycle is active.
    val stateHypecoinsInputFlow = vm.getHypecoinsInputFlow().collectAsStateWithLifecycle()
    val hypecoinInput = stateHypecoinsInputFlow.value

    // Falls back to an empty currency when there is no display model, so the placeholder still
    // renders.
    val currency = vm.getHypecoinsDisplayModel()?.currency ?: ""
    // Shows what one hypecoin is worth, which is 1 divided by exchangeRate with at most two
    // decimals. For example, a rate of 50 gives "1 = <currency> 0.02". Without a display model,
    // the rate falls back to 1.0 and the value shown is "1".
    val exchangeText = "1 = ${currency} ${DecimalFormat("0.##").format(1 / (vm.getHypecoinsDisplayModel()?.exchangeRate ?: 1.0))}"
    // Remembered so the same requester stays attached to the field across recompositions, which
    // requestFocus in the effect below needs.
    val focusRequester = remember { FocusRequester() }
    // The controller can be null, so hiding the keyboard below is a safe call.
    val keyboard = LocalSoftwareKeyboardController.current

    // Keyed on the input text, so every new value, including the first one on entering
    // composition, clears the view model's errors.
    LaunchedEffect(hypecoinInput) {
        vm.setErrors(listOf())
    }

    // Keyed on the focus-request flag, so this runs each time it flips. While set, it puts the
    // cursor at the end of the stored input, focuses the field, waits 100 ms and then hides the
    // keyboard. Clearing the flag last means the block runs only once per request.
    LaunchedEffect(vm.shouldFocusInput()) {
        if (vm.shouldFocusInput()) {
            vm.setCursorIndex(stateHypecoinsInputFlow.value.orEmpty().length)
            focusRequester.requestFocus()
            delay(100)
            keyboard?.hide()
            vm.setShouldFocusInput(false)
        }
    }

    // Turns raw field text into a valid amount no larger than maxValue. Both the field's
    // onValueChange and the max label call it, so the view model only ever receives its output.
    fun sanitizeHypecoinsAmount(input: String, maxValue: Float): String {
        // A single character that is not a digit or a dot empties the whole field; it is not
        // simply dropped. A comma typed on a decimal keyboard therefore clears the input.
        if (input.contains("[^0-9.]".toRegex())) {
            return ""
        }
        // Input made only of zeros, such as "000", collapses to "0".
        if (input.matches("0+".toRegex())) {
            return "0"
        }
        var hasFloatingPoint = false
        var result = StringBuilder()
        for (char in input) {
            if (char.isDigit()) {
                result.append(char)
            } else if (char == '.' && !hasFloatingPoint && result.isNotEmpty()) {
                result.append(char)
                hasFloatingPoint = true
            }
        }
        var resultStr = result.toString()
        try {
            // This is reached when nothing survives the filter, for example when the input is a
            // lone ".".
            if (resultStr.isEmpty()) {
                return ""
            }
            else if (resultStr.toFloat() > maxValue) {
                return maxValue.toString()
            } else {
                if (hasFloatingPoint) {
                    var beforePoint = resultStr.substringBefore('.')
                    var afterPoint = resultStr.substringAfter('.')

                    if (resultStr.toFloat() > 1) {
                        beforePoint = beforePoint.trimStart { it == '0' }
                    }

                    if (afterPoint.length > 2) {
                        afterPoint = afterPoint.takeLast(2)
                        resultStr = "$beforePoint.$afterPoint"
                    }
                }
                return resultStr
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return resultStr
        }
    }

    // Builds the max label. Tapping it writes the whole available balance into the input, passing
    // that balance through the sanitizer with itself as the cap. For example, 120 available gives
    // "120.0". With no display model the text is "null", which the sanitizer turns into "".
    val clickLabel: @Composable () -> Unit = {
        val interactionSource = remember {
            // Remembered so the clickable keeps one interaction source. Together with indication =
            // null, this means the tap draws no ripple.
            MutableInteractionSource()
        }
        Text(
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClickLabel = null,
                onClick = {
                    vm.setHypecoinsInput(
                        sanitizeHypecoinsAmount(
                            input = vm.getHypecoinsDisplayModel()?.availableHypecoins.toString(),
                            maxValue = vm.getHypecoinsDisplayModel()?.availableHypecoins ?: 0f,
                        )
                    )
                }
            ),
            text = stringResource(id = R.string.max),
            style = MainTheme.typography.BodyMedium,
            color = getAction(MaterialTheme.colors),
        )
    }

    // Stacks a separator, the input field, a second separator and the balance and saving summary.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        GeneralSeparator()

        // Applies the app's selection handle and highlight colors to the text field below.
        CompositionLocalProvider(
            LocalTextSelectionColors provides getTextSelectionColor()
        ) {
            // The field value is rebuilt on every composition from the flow text and vm.getCursorIndex().
            // The cursor therefore survives only because onValueChange saves the selection start
            // into the view model before storing the sanitized text.
            BasicTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = MainTheme.dimensions.Spacing16,
                        vertical = MainTheme.dimensions.Spacing12,
                    )
                    .onFocusChanged{ focusState ->
                    }
                    .focusRequester(focusRequester),
                value = TextFieldValue(stateHypecoinsInputFlow.value.orEmpty(), TextRange(vm.getCursorIndex())),
                onValueChange = {
                    vm.setCursorIndex(it.selection.start)
                    vm.setHypecoinsInput(
                        sanitizeHypecoinsAmount(
                            input = it.text,
                            maxValue = vm.getHypecoinsDisplayModel()?.availableHypecoins ?: 0f,
                        )
                    )
                },
                textStyle = MainTheme.typography.BodyMedium.copy(
                    color = getPrimary(MaterialTheme.colors)
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Decimal,
                    imeAction = ImeAction.Default
                ),
                keyboardActions = KeyboardActions(
                    onDone = { vm.updateOptionsToCart() }
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weighted Box takes all the width the max label leaves free. The
                        // placeholder and the real text share it.
                        Box(
                            modifier = Modifier.weight(1f),
                        ) {
                            // The exchange-rate hint is a placeholder shown only while the input
                            // is empty. innerTextField is still drawn so the cursor stays visible.
                            if (stateHypecoinsInputFlow.value.orEmpty().isEmpty()) {
                                Text(
                                    text = exchangeText,
                                    style = MainTheme.typography.BodyMedium,
                                    color = getSecondary(MaterialTheme.colors),
                                )
                            }
                            innerTextField()
                        }

                        // Placed outside the weighted Box, so the label keeps its own width at the
                        // end of the row.
                        clickLabel()
                    }
                }
            )
        }

        GeneralSeparator()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    MainTheme.dimensions.Spacing16
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the available balance with at most two decimals, or 0 when there is no
                // display model.
                MessageWithHypecoins(
                    messageId = R.string.hypecoins_you_have,
                    hypecoinsString = DecimalFormat("0.##").format(vm.getHypecoinsDisplayModel()?.availableHypecoins ?: 0),
                    iconSize = 13.sp,
                    iconId = R.drawable.ic_hypecoins_cart_row_title,
                    messageStyle = MainTheme.typography.BodyMedium,
                    color = getPrimary(MaterialTheme.colors)
                )
            }
            // The saving is the entered hypecoins divided by the exchange rate, prefixed with
            // vm.cartCurrency. For example, 100 hypecoins at a rate of 50 formats as "2". Empty
            // input, zero, or text that toFloat cannot parse all yield "", and the catch covers
            // the parse failure.
            var hypecoinPrice = try {
                if (stateHypecoinsInputFlow.value.orEmpty().length > 0 && stateHypecoinsInputFlow.value.orEmpty().toFloat() > 0) {
                    vm.cartCurrency + DecimalFormat("0.##").format(stateHypecoinsInputFlow.value.orEmpty().toFloat() / (vm.getHypecoinsDisplayModel()?.exchangeRate ?: 1.0))
                } else
                {
                    ""
                }
            } catch (e: Exception) {
                ""
            }

            // The save message is formatted only when a price was computed. Otherwise the Text
            // below shows an empty string but stays in the row's end slot.
            val saveText = if (hypecoinPrice.length > 0) {
                stringResource(id = R.string.hypecoins_save, hypecoinPrice)
            } else {
                ""
            }
            Text(
                text = saveText,
                style = MainTheme.typography.BodyMedium,
                color = getSuccess(MaterialTheme.colors)
            )
        }
    }
}
