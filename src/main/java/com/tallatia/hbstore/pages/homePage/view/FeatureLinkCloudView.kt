/*
 * Lays out a list of feature items as one wrapped, clickable text of names separated by " / ".
 * PreCalculateLinkCloudItem first composes an empty full-width text whose layout reports the line
 * width into state. Once that width is nonzero, it measures each name with a TextMeasurer and
 * shortens names that are too long through calculateTextToFit. It then inserts explicit line
 * breaks where a name would overflow and tags each name with its list index as a string
 * annotation. The finished AnnotatedString goes to a callback; FeatureLinkCloudView renders such a
 * string and maps a tap back to the tagged index.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay

import timber.log.Timber

@Composable
fun FeatureLinkCloudView(
    inputString: AnnotatedString,
    onLinkClicked: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = MainTheme.dimensions.Spacing16),
        verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
        horizontalAlignment = Alignment.Start
    ) {
        ClickableText(
            text = inputString,
            modifier = Modifier.fillMaxWidth(),
            style = getLinkCloudTextStyle(),
            onClick = { offset ->
                inputString.getStringAnnotations(start = offset, end = offset)
                    .firstOrNull()?.let {
                        // it.item is the annotation value, which for strings built by
                        // PreCalculateLinkCloudItem is the item's list index as text; a tap
                        // outside any annotated range finds no annotation, so nothing is called.
                        onLinkClicked(it.item)
                    }
            }
        )
    }
}


//get line width
@Composable
fun GetLineWidthByTextView(
    onLineWidth: (Dp) -> Unit
) {
    // With no content and fillMaxWidth, the laid-out width is the full width the parent allows, so
    // the reported value is the usable line width; the pixel count is read as a Dp number, the
    // same way measureTextWidth reads it, so the widths compared later share one unit.
    val emptyText = buildAnnotatedString {
    }

    ClickableText(
        text = emptyText,
        modifier = Modifier.fillMaxWidth(),
        style = getLinkCloudTextStyle(),

        onTextLayout = {
            onLineWidth(it.size.width.dp)
        },
        onClick = {

        }
    )
}


@Composable
fun List<FeatureBlockItemDisplay>.PreCalculateLinkCloudItem(
    onAnnotatedStringCreated : (AnnotatedString) -> Unit
) {

    // 0.dp means the width is not known yet, so the first composition skips the building branch;
    // when GetLineWidthByTextView writes a width here, the function recomposes and builds the
    // string.
    val lineWidthFromTextView = remember {
        mutableStateOf(0.dp)
    }

    val sampleTextMeasurer = rememberTextMeasurer()
    Column(
        modifier = Modifier
            .padding(horizontal = MainTheme.dimensions.Spacing16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
         if (lineWidthFromTextView.value != 0.dp) {
             Timber.d("start calculate line width")
             // Remaining width on the current line, reduced by each item placed and reset when a
             // line break is appended.
             var currentLineRemainingWidth = lineWidthFromTextView.value
             val annotatedString = buildAnnotatedString {
                 this@PreCalculateLinkCloudItem.forEachIndexed { index, item ->
                     /***
                      *  step 1: get the width of the single item name
                      * */

                     val displayString = calculateTextToFit(
                         item.name.replaceSpacesWithNbsp(), currentLineRemainingWidth,
                         MainTheme.typography.BodyMedium,
                         sampleTextMeasurer,
                         (lineWidthFromTextView.value*.7f),
                         this@PreCalculateLinkCloudItem.lastIndex == index
                     )

                     // Measured again because displayString may have been shortened and includes
                     // the separator, so it is the width the item really takes.
                     val dpItemWidth = displayString.measureTextWidth(sampleTextMeasurer, MainTheme.typography.BodyMedium)

                     Timber.d("pre- displayString = $displayString; currentLineAvailableWidth: $currentLineRemainingWidth; estimatedTextLength: $dpItemWidth")

                     // Example: with line width 300, remaining 40 and item width 90, 40 < 90, so a
                     // "\n" is appended and the new line starts with 300 − 90 = 210 left; with
                     // remaining 250, the item stays and 160 is left.
                     if (currentLineRemainingWidth != 0.dp && currentLineRemainingWidth < dpItemWidth) {
                         /**
                             * Jump the new line only if the text doesn't fit in the current line,
                             * continue with running line and re-calculate the remaining line size
                          */
                             Timber.d("done NextLine; textLayoutScreenWidth = ${lineWidthFromTextView.value}")
                             append("\n")
                             currentLineRemainingWidth = ((lineWidthFromTextView.value) - dpItemWidth)
                         } else {
                             currentLineRemainingWidth -= dpItemWidth
                         }

                         Timber.d("after- displayString = $displayString; currentLineAvailableWidth: $currentLineRemainingWidth; estimatedTextLength: $dpItemWidth")
                         // The tag is the display text and the value is the index, which
                         // FeatureLinkCloudView passes to onLinkClicked.
                         pushStringAnnotation(displayString, index.toString())
                         this.append(displayString)
                         pop()
                 }
             }

             annotatedString.let { s ->
                 s.let {
                     // An empty list yields an empty string, so the callback is not called.
                     if(it.length > 0) {
                         Timber.d("result on PreCalculateLinkCloudItem: $it")
                         onAnnotatedStringCreated(it)
                     }
                 }
             }

             ClickableText(
                 text = annotatedString,
                 modifier = Modifier.fillMaxWidth(),
                 style = getLinkCloudTextStyle(),
                 onClick = { offset ->
                       annotatedString.getStringAnnotations(start = offset, end = offset)
                     .firstOrNull()?.let {

                     }
                 }
             )
         }

            // Stays composed after the width is known, so a new layout width is written again;
            // writing an equal value to mutableStateOf does not cause another recomposition.
            GetLineWidthByTextView {
                Timber.d("get the line width value $it")
                lineWidthFromTextView.value = it
            }

    }
}


/***
 * @param text: item name
 * @param availableWidth: remaining line length, considering there's already an old item on the line.
 * @param maxTextWidth: max text width a single item can occupy along with other items in the line.
 * */

fun calculateTextToFit(
    text: String,
    availableWidth: Dp,
    textStyle: TextStyle,
    textMeasurer: TextMeasurer,
    maxTextWidth: Dp,
    isLastItem: Boolean
): String {

    // The last item gets no separator, so its width is zero and it is not charged for " / ".
    val slashWidth = (if (!isLastItem) " / " else "").measureTextWidth(textMeasurer, textStyle)
    val dotDotDotWidth = "...".measureTextWidth(textMeasurer, textStyle)

    val fullText = text + (if (!isLastItem) " / " else "")

    val currentSingleItemTextWidth = fullText.measureTextWidth(textMeasurer, textStyle)

    Timber.d("calculateTextToFit with $fullText ----- width is $currentSingleItemTextWidth, available width is $availableWidth and max Text width is $maxTextWidth")


    // Whole name plus separator fits in what is left of the line, so it is returned unchanged; a
    // name that does not fit but is no wider than maxTextWidth falls through to the final return,
    // and the caller moves it to a new line.
    if ((currentSingleItemTextWidth.value < minOf(availableWidth.value, availableWidth.value))) {
        return fullText
    } else if (currentSingleItemTextWidth > maxTextWidth) {

        //check that the desired string consists of max allowed width
        /**
         * cut the characters from the last and measure the width if fitting max text width
         * */

        for (i in text.indices.last downTo 0) {
            // Prefixes shrink from the whole name down to one character, and the first that fits
            // with the separator and "..." under maxTextWidth is used.
            val prefix = text.take(i+1)
            Timber.d("calculateTextToFit with $fullText ----- at loop $prefix")
            val prefixWidth = textMeasurer.measure(
                AnnotatedString(
                    prefix
                ), textStyle
            ).size.width.dp.value + slashWidth.value

            if((prefixWidth.dp + dotDotDotWidth) < maxTextWidth){
                Timber.d("calculateTextToFit with $fullText ----- at case match ${(prefixWidth.dp + dotDotDotWidth)}")
                // The returned text keeps one character fewer than the measured prefix: for
                // "Garden", if "Gard" (i = 3) fits, the result is "Gar..." plus the separator; at
                // i = 0 the single-character prefix is kept.
                return if (i > 0) {
                    text.take(i) +"..."+ (if (!isLastItem) " / " else "")
                } else {
                    prefix+"..."+ (if (!isLastItem) " / " else "")
                }
            }
        }
    }

    // Reached when the name fits within maxTextWidth, when no prefix fits, or for an empty name,
    // whose index range is empty so the loop never runs.
    return text+ (if (!isLastItem) " / " else "")
}



@Composable
fun getLinkCloudTextStyle(): TextStyle {
    // Width is measured with plain BodyMedium elsewhere; this copy changes only color, line height
    // and line breaking.
    return MainTheme.typography
        .BodyMedium
        .copy(
            color = MaterialTheme.colors.getPrimary(),
            lineHeight = 28.sp,
            lineBreak = LineBreak.Simple
        )
}

fun String.measureTextWidth(textMeasurer: TextMeasurer, textStyle: TextStyle): Dp {
    // Measured without width constraints, so this is the text's natural one-line width, with the
    // pixel count read as a Dp value.
    return textMeasurer.measure(this, textStyle).size.width.dp
}

// Replaces regular spaces with non-breaking spaces; null becomes an empty string
fun String?.replaceSpacesWithNbsp(): String {
    // Item names then contain no ordinary spaces, so wrapping can happen only at the separator's
    // spaces or at inserted "\n" breaks.
    return (this ?: "").replace(' ', '\u00a0')
}
