/*
 * Renders a two-column form row with a label on the left and a multi-line text field on the right.
 * The field may be followed by an arrow icon, and an error message may appear under it. Column
 * sizes come from fixed widths when given, otherwise from weights. Clicks take two routes:
 * onRowClickAlt makes the whole row clickable and the field read-only, while onRowClick fires on
 * taps on the field itself. Typed text leaves only through onEditTextChange, so the caller must
 * pass the new text back in as fieldValue.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.helper.getTextSelectionColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.zensatix.store.R

/**
 * The nullable flags count only when they are exactly true, so passing null for editable disables
 * the field and null for hasArrow hides the arrow. With the default weights and no fixed widths,
 * the label takes 0.36 / 1.06, about 34% of the row width, and the field takes about 66%. If only
 * labelWidth is set, the field's weight alone absorbs all the remaining width.
 */
@Composable
fun GeneralOptionRow(
    tag: String,
    placeHolder: String,
    fieldValue:String,
    isEnabled: Boolean,
    hasArrow: Boolean? = true,
    editable: Boolean? = true,
    options: KeyboardOptions? = null,
    maxLines: Int = Int.MAX_VALUE,
    labelWeight : Float = 0.36f,
    fieldWeight : Float = 0.7f,
    labelWidth : Dp? = null,
    fieldWidth : Dp? = null,
    leftPadding : Dp = 0.dp,
    textAlign : TextAlign = TextAlign.Start,
    alignment : Alignment = Alignment.TopStart,
    style : TextStyle = MainTheme.typography.BodyMedium,
    fieldTextStyle : TextStyle = MainTheme.typography.SubHeadMedium,
    activeColor: Color,
    placeholderColor: Color?=null,
    disabledIcon: Int?=null,
    errorMessage: String? = null,
    onErrorColor : Color? = null,
    styleMsg : TextStyle ?= null,
    onRowClickAlt: (() -> Unit)? = null,
    onRowClick: () -> Unit,
    onEditTextChange: (String) -> Unit,
) {
    // Set once the laid-out field text overflows its bounds.
    val hasOverflow = remember { mutableStateOf(value = false) }

    // The whole row is only clickable when an alternative click handler is given.
    val rowClickModifier = if (onRowClickAlt != null) {
        // indication = null suppresses the ripple. The remembered interaction source keeps the
        // same instance across recompositions.
        Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                onRowClickAlt()
            }
        )
    } else {
        Modifier
    }

    // A fixed labelWidth adds horizontal padding to the row itself. In that case the label drops its
    // own start padding, so the inset is never applied twice.
    Row(
        modifier = Modifier.testTag(tag)
            .fillMaxWidth()
            .wrapContentHeight().then(rowClickModifier).padding(
                horizontal = if (labelWidth != null) MainTheme.dimensions.Spacing16 else 0.dp,
                vertical = MainTheme.dimensions.Spacing16
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // align(Alignment.Top) overrides the row's vertical centring, so a field that wraps onto
        // several lines leaves the label at the top instead of re-centring it.
        Column(
            modifier =
            if(labelWidth != null)
                Modifier.width(labelWidth)
                    .wrapContentHeight()
                    .align(Alignment.Top)
            else
                Modifier
                    .weight(labelWeight)
                    .wrapContentHeight()
                    .align(Alignment.Top),
        ) {
            // The tag string is both the visible label and the row's test tag. isEnabled only
            // changes colours here and on the arrow; whether the field accepts input is decided by
            // editable.
            Text(
                text = tag,
                modifier = Modifier.padding(
                    start = if (labelWidth != null) 0.dp else MainTheme.dimensions.Spacing16,
                    end = MainTheme.dimensions.Spacing16
                ),
                color = if(isEnabled) activeColor else getTextPlaceholder(MaterialTheme.colors),
                style = style,
            )
        }
        // Without fieldWidth, the field column pads its own end by Spacing16 in the text field and
        // the arrow. With a fixed width those end paddings drop to zero, mirroring how the label
        // handles labelWidth.
        Column(
            modifier =
            if(fieldWidth != null)
                Modifier.width(fieldWidth)
                    .wrapContentHeight()
            else
                Modifier
                    .weight(fieldWeight)
                    .wrapContentHeight(),
        ) {
            Row (verticalAlignment = Alignment.CenterVertically){
                // These selection colours are provided only to the text field below, not to the
                // label or the error text.
                val customTextSelectionColors = getTextSelectionColor()
                CompositionLocalProvider(LocalTextSelectionColors provides customTextSelectionColors) {
                    // weight(1f) gives the field whatever width the arrow leaves inside this inner
                    // row. readOnly is tied to onRowClickAlt, so a row with an alternative handler
                    // never takes typed input even when editable is true. The text colour is
                    // always getPrimary and does not follow isEnabled.
                    BasicTextField(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = leftPadding,
                                end = if (fieldWidth != null) 0.dp else MainTheme.dimensions.Spacing16
                            ).clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        onRowClick()
                                    }
                                ),
                        value = fieldValue,
                        enabled = editable == true,
                        readOnly = onRowClickAlt != null,
                        onValueChange = {
                            onEditTextChange(it)
                        },
                        textStyle = fieldTextStyle
                            .copy(color = getPrimary(MaterialTheme.colors))
                            .copy(textAlign = textAlign),
                        keyboardOptions = options ?: KeyboardOptions.Default,
                        singleLine = false,
                        maxLines = maxLines,
                        onTextLayout = { result ->
                            if (result.hasVisualOverflow) {
                                hasOverflow.value = true
                            }
                        },decorationBox = { innerTextField ->
                            Row(
                                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                                verticalAlignment = Alignment.CenterVertically
                            )
                            {
                                // The placeholder is shown only while fieldValue is empty, and the
                                // icon only once there is text. An empty string therefore shows
                                // the placeholder and never the icon.
                                if (fieldValue.isEmpty()) {
                                    // The placeholder and innerTextField share one Box so the
                                    // cursor lies over the placeholder text. The alignment
                                    // parameter positions only the placeholder; the inner field
                                    // keeps the Box's default top-start position.
                                    Box(
                                        modifier = Modifier.weight(1f),
                                    ) {

                                        Text(
                                            text = placeHolder,
                                            modifier = Modifier.align(alignment),
                                            color = placeholderColor
                                                ?: getTextPlaceholder(MaterialTheme.colors),
                                            style =  fieldTextStyle.copy(textAlign = textAlign)
                                        )
                                        innerTextField()
                                    }
                                } else {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The icon is drawn only for a non-null resource id
                                        // greater than 0. It appears whenever the text is
                                        // non-empty, whatever the values of isEnabled or editable.
                                        disabledIcon?.let { icon ->
                                            if(icon>0) {
                                                Image(
                                                    painter = painterResource(icon),
                                                    contentDescription = "",
                                                    modifier =Modifier.padding(end = MainTheme.dimensions.Spacing16),
                                                )
                                            }
                                        }

                                        innerTextField()
                                    }
                                }
                            }
                        },
                    )
                }
                // Even though the parameter defaults to true, an explicit null skips the arrow
                // just like false.
                hasArrow?.let {
                    if(it){
                        // The arrow and the label colour both follow the same isEnabled flag. The
                        // active drawable and activeColor are used when isEnabled is true, and the
                        // placeholder variants otherwise.
                        val icon = if(isEnabled) R.drawable.ic_arrow_right else R.drawable.ic_arrow_right_placeholder
                        val painter = painterResource(id = icon)
                        // The arrow is a Spacing16 square. Its end padding follows the same
                        // fieldWidth rule as the text field, so both line up at the column's edge.
                        Image(
                            painter = painter,
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = if (fieldWidth != null) 0.dp else MainTheme.dimensions.Spacing16)
                                .size(MainTheme.dimensions.Spacing16),
                        )
                    }
                }
            }

            // A null or empty message draws nothing and adds no top padding, so the row keeps its
            // normal height. Otherwise the text uses onErrorColor or falls back to
            // getBoarderInput, and uses styleMsg or falls back to BodySmall.
            errorMessage?.let {
                if(it.length > 0) {
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16),
                        color = onErrorColor ?: getBoarderInput(colors =MaterialTheme.colors ),
                        style = styleMsg ?: MainTheme.typography.BodySmall
                    )
                }
            }
        }
    }
}
