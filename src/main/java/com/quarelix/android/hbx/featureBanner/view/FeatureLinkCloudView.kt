package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.primaryTextColor

import timber.log.Timber

@Composable
fun FeatureLinkCloudView(
    inputString: AnnotatedString,
    onLinkClicked: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = MainTheme.dimens.medium),
        verticalArrangement = Arrangement.spacedBy(MainTheme.dimens.medium),
        horizontalAlignment = Alignment.Start
    ) {
        ClickableText(
            text = inputString,
            modifier = Modifier.fillMaxWidth(),
            style = getLinkCloudTextStyle(),
            softWrap = true,
            onClick = { offset ->
                inputString.getStringAnnotations(offset, offset)
                    .firstOrNull()?.let { item ->
                        onLinkClicked(item.item)
                    }
            })
    }
}

@Composable
fun GetLineWidthByTextView(onLineWidth: (Dp) -> Unit) {
    ClickableText(text = AnnotatedString.Builder().toAnnotatedString(),
        modifier = Modifier.fillMaxWidth(),
        style = getLinkCloudTextStyle(),
        softWrap = true,
        onTextLayout = {
            val lineWidth = it.size.width
            onLineWidth(lineWidth.dp)
        },
        onClick = {
            /* Ignore onClick event */
        }
    )
}

@Composable
fun List<FeatureBlockItemDisplay>.PreCalculateLinkCloudItem(onAnnotatedStringCreated: (AnnotatedString )->Unit) {
    // A value of 0.dp means the line width is not known yet. No text is built or shown until it
    // is.
    var maxLineWidth by remember {
        mutableStateOf<Dp>(0.dp)
    }
    val textMeasurer = rememberTextMeasurer()
    Column(
        modifier = Modifier.padding(horizontal = MainTheme.dimens.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // render text item if maxLineWidth is not default value
        if (maxLineWidth != 0.dp) {
            Timber.d("start calculate line width")
            // currentLineAvailableWidth keeps track of the space left on the current line
            var currentLineAvailableWidth = maxLineWidth
            val preCalculateItemStringBuilder = AnnotatedString.Builder().apply {
                forEachIndexed { index, featureBlockItemDisplay ->
                    val displayString = featureBlockItemDisplay.name.uppercase()
                        .replaceSpacesWithNbsp()
                    // maxTextWidth limits the width of each text item
                    // to 70% of the line width
                    val maxTextWidth = maxLineWidth * 0.7f
                    val fitStringDisplay = fitTextToWidth(
                        displayString,
                        currentLineAvailableWidth,
                        MainTheme.typography.body,
                        textMeasurer,
                        maxTextWidth,
                        index == lastIndex
                    )

                    // calculate the current string length to keep track of the 'line width'.
                    // if exceed the max limit, add 'new line' to separate the text
                    val estimatedTextLength = fitStringDisplay.measureTextWidth(
                        textMeasurer,
                        MainTheme.typography.body
                    )

                    Timber.d("pre- displayString = ${fitStringDisplay}; currentLineAvailableWidth: ${currentLineAvailableWidth}; estimatedTextLength: $estimatedTextLength")

                    // A width of exactly 0.dp is treated as "fits". The width then goes negative,
                    // and every later item wraps because a negative width is never >= a length.
                    if (currentLineAvailableWidth == 0.dp || currentLineAvailableWidth >= estimatedTextLength) {
                        // the text fits on the current line
                        currentLineAvailableWidth -= estimatedTextLength
                    } else {
                        // start a new line; the text takes part of it
                        Timber.d("done NextLine; textLayoutScreenWidth = $maxLineWidth")
                        // The new line starts with this item already placed. With maxLineWidth
                        // 300.dp and a 120.dp item, 180.dp is left.
                        currentLineAvailableWidth = maxLineWidth - estimatedTextLength
                        // The newline is appended outside the annotation, so tapping it yields no
                        // link. Because spaces are non-breaking, these explicit newlines and
                        // softWrap are the only line breaks.
                        append("\n")
                    }
                    Timber.d("after- displayString = ${fitStringDisplay}; currentLineAvailableWidth: ${currentLineAvailableWidth}; estimatedTextLength: $estimatedTextLength")
                    // The annotation value is the item's list index as a string, and the tag is
                    // the display text. Tap handlers read item.item, which is therefore the index.
                    pushStringAnnotation(
                        fitStringDisplay,
                        index.toString()
                    )
                    append(fitStringDisplay)
                    pop()
                }
            }

            // generate annotatedString and render the text item
            val genAnnotatedString = preCalculateItemStringBuilder
                .toAnnotatedString()

            // result
            if (genAnnotatedString.isNotEmpty()) {
                Timber.d("result on PreCalculateLinkCloudItem: $genAnnotatedString")
                // Called on every composition that runs this block, so the callback can fire more
                // than once for the same list.
                onAnnotatedStringCreated(genAnnotatedString)
            }

            ClickableText(
                text = genAnnotatedString,
                modifier = Modifier.fillMaxWidth(),
                style = getLinkCloudTextStyle(),
                softWrap = true,
                onClick = { offset ->
                    genAnnotatedString.getStringAnnotations(offset, offset)
                        .firstOrNull()
                }
            )
        }
        // Lays out empty text at full width only to learn the usable width. The pixel width is
        // passed on as a dp value, so a 1080px line becomes 1080.dp; measured item widths use the
        // same units, which keeps the comparisons consistent.
        GetLineWidthByTextView {
            Timber.d("get the line width value $it")
            // Setting the state recomposes the content, which enables the pre-calculation block
            // above. The block stays off while the width is still 0.dp.
            maxLineWidth = it
        }
    }
}

// Text style used to render the link cloud
@Composable
fun getLinkCloudTextStyle() = MainTheme.typography.body.copy(color = MaterialTheme.colors.primaryTextColor, lineHeight = 28.sp, lineBreak = LineBreak.Simple)

// Extension function to measure the width of a string before composing
fun String.measureTextWidth(textMeasurer: TextMeasurer, textStyle: TextStyle): Dp {
    // Converts pixels straight to dp with no density conversion, matching how the line width is
    // obtained.
    val measuredWidth =  textMeasurer.measure(this, textStyle).size.width.dp
    return measuredWidth
}

// Replaces spaces with non-breaking spaces; null becomes an empty string
fun String?.replaceSpacesWithNbsp(): String {
    // Keeps each multi-word item on one line, so a name can only break at a delimiter or an
    // explicit newline.
    val newString = orEmpty().replace(' ', '\u00A0')
    return newString
}

// Appends the delimiter and truncates the text with "..." when it is wider than maxTextWidth
fun fitTextToWidth(
    text: String,
    availableWidth: Dp,
    textStyle: TextStyle,
    textMeasurer: TextMeasurer,
    maxTextWidth: Dp,
    isLastItem: Boolean
): String {
    // Calculate the width of the delimiter
    val delimiterMeasuredWidth = (if (isLastItem) "" else " / ").measureTextWidth(textMeasurer, textStyle)

    val prefixLabelMeasuredWidth = "...".measureTextWidth(textMeasurer, textStyle)
    val displayString = "$text${if (isLastItem) "" else " / "}"
    // Measure the width of the input string
    val measuredWidth = displayString.measureTextWidth(textMeasurer, textStyle)
    Timber.d("calculateTextToFit with $displayString ----- width is $measuredWidth, available width is $availableWidth and max Text width is $maxTextWidth")
    // Throws NoSuchElementException when text is empty, because an empty range has no last index.
    val startedIndexForTrimOut = text.indices.last

    // If the string fits in the available width, return it unchanged
    if (measuredWidth < availableWidth) {
        // The check compares against the space left on the line, not maxTextWidth. A short item
        // skips truncation even when it is wider than 70% of a fresh line.
        return displayString
    }

    // Check if this string width exceed maxLength, need to calculate to return different value
    if (measuredWidth > maxTextWidth) {
        // Loop from startedIndexForTrimOut down to the first index
        (startedIndexForTrimOut downTo 0).forEach { indexVal ->
            val loopedString = text.take(indexVal + 1)
            Timber.d("calculateTextToFit with $displayString ----- at loop $loopedString")
            val loopedStringMeasuredWidth = textMeasurer.measure(AnnotatedString(loopedString), textStyle)
                .size.width.dp + delimiterMeasuredWidth
            // Candidates are tried from longest to shortest, so the first prefix whose width plus
            // delimiter plus "..." stays under maxTextWidth is the longest one that fits.
            if (loopedStringMeasuredWidth + prefixLabelMeasuredWidth < maxTextWidth) {
                Timber.d("calculateTextToFit with $displayString ----- at case match ${loopedStringMeasuredWidth + prefixLabelMeasuredWidth}")
                // The returned text keeps indexVal characters, one fewer than the prefix that was
                // measured. At index 0 it keeps that single character, so the result always holds
                // at least one character before "...".
                return if (indexVal>0) "${text.take(indexVal)}...${if (isLastItem) "" else " / "}" else "$loopedString...${if (isLastItem) "" else " / "}"
            }
            else {
                // Only skips to the next shorter prefix. If no prefix fits, the loop ends and the
                // untruncated text is returned below.
                return@forEach
            }
        }
    }

    return "$text${if (isLastItem) "" else " / "}"
}
