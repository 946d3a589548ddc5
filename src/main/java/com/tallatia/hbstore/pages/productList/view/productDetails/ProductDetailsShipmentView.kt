/*
 * Renders delivery estimates on a product detail screen as one or two lines of styled text.
 * Nothing is drawn when the standard estimate is empty, and the express line appears below it only
 * when its estimate is non-empty. Each line is a localized template filled with the estimate and
 * coloured secondary throughout. The estimate itself is bolded in the success colour when it can
 * be located in the filled text.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSuccess
import com.zensatix.store.R

/**
 * The caller's modifier is applied before the full-width sizing and the background, so any padding
 * it carries sits outside the background area.
 */
@Composable
fun ProductDetailsShipmentView(
    modifier: Modifier,
    standardEst: String,
    expressEst: String
) {
    // Returning early emits no layout at all, so an empty standard estimate also hides the express
    // line even when that one is set.
    if (standardEst.isEmpty()) return

    Column(
        modifier = modifier.then(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colors.getBackground())
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A fresh builder is the receiver on each recomposition, so append, addStyle and
        // toAnnotatedString below all act on this line's text only.
        with(AnnotatedString.Builder()) {
            val text = stringResource(R.string.delivery_standard_est, standardEst)
            append(text)
            // The base span covers the whole text, and the highlight span is added afterwards so
            // that its colour takes precedence over this one across the estimate's range.
            addStyle(
                SpanStyle(
                    color = MaterialTheme.colors.getSecondary()
                ), 0, text.length
            )
            // Highlight the estimate inside the formatted text
            val standardEstStartIndex = text.indexOf(standardEst)
            // indexOf returns the first match or -1, so a template that already contains the
            // estimate's characters earlier gets that earlier range highlighted; for example, a
            // 20-character text with a 5-character estimate found at index 8 gives a span from 8
            // until 13.
            val standardEstEndIndex = standardEstStartIndex + standardEst.length
            if (standardEstStartIndex >= 0
                && standardEstStartIndex < standardEstEndIndex
                && standardEstEndIndex < text.length && standardEstStartIndex + 1 <= standardEstEndIndex
            ) {
                addStyle(
                    SpanStyle(color = MaterialTheme.colors.getSuccess(), fontWeight = FontWeight.Bold),
                    standardEstStartIndex,
                    standardEstEndIndex
                )
            }
            Text(
                text = this.toAnnotatedString(),
                style = MainTheme.typography.BodyMedium
            )
        }

        // The express line repeats the same build-and-highlight steps with its own template and
        // sits 10dp below the standard line.
        if (expressEst.isNotEmpty()) {
            with(AnnotatedString.Builder()) {
                val expressText = stringResource(R.string.delivery_express_est, expressEst)
                append(expressText)
                addStyle(
                    SpanStyle(color = MaterialTheme.colors.getSecondary()),
                    0,
                    expressText.length
                )
                val expressEstStartIndex = expressText.indexOf(expressEst)
                val expressEstEndIndex = expressEstStartIndex + expressEst.length
                if (expressEstStartIndex >= 0
                    && expressEstStartIndex < expressEstEndIndex
                    && expressEstEndIndex < expressText.length && expressEstStartIndex + 1 <= expressEstEndIndex
                ) {
                    addStyle(
                        SpanStyle(color = MaterialTheme.colors.getSuccess(), fontWeight = FontWeight.Bold),
                        expressEstStartIndex,
                        expressEstEndIndex
                    )
                }
                Text(
                    text = this.toAnnotatedString(),
                    modifier = Modifier.padding(top = 10.dp),
                    style = MainTheme.typography.BodyMedium
                )
            }
        }
    }
}
