/*
 * Builds a full-screen white notice, centred vertically, for a barcode input that matched nothing.
 * It stacks a title, a subtitle and a description, then a sample barcode picture with a text line
 * under it, and ends with a bordered button. Its only input is the onScanAnotherClick callback,
 * which the button calls; the view keeps no state of its own. Texts are looked up from string
 * resources through the current Context, and colours, spacing and type styles come from MainTheme,
 * so the look follows the theme.
 */
package com.quarelix.android.hbx.productList.views

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.textColor
import com.tallatia.hbstore.compose.view.GeneralBorderButton
import com.zensatix.store.R

/**
 * Stateless composable, so it can be recomposed at any time without losing anything; the caller
 * decides what a tap on the button does.
 */
@Composable
fun InputScannerNotFoundView(onScanAnotherClick: () -> Unit) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
            .padding(
                horizontal = MainTheme.padding.half(),
                vertical = MainTheme.padding.quarter()
            ),
        verticalArrangement = Arrangement.Center
    ) {
        // The title and subtitle are uppercased at runtime after lookup, so their resources need
        // not be stored in capitals; the description below keeps the casing its resource has.
        Text(
            text = context.getString(R.string.barcode_empty_title).uppercase(),
            color = MaterialTheme.colors.textColor,
            style = MainTheme.typography.cardName()
        )
        // Only top padding is set here, giving a half-unit gap under the title with no side inset
        // beyond the outer column's own horizontal padding.
        Text(
            text = context.getString(R.string.barcode_input_empty_subtitle).uppercase(),
            modifier = Modifier.padding(
                start = 0.dp,
                top = MainTheme.padding.half(),
                end = 0.dp,
                bottom = 0.dp
            ),
            color = MaterialTheme.colors.textColor,
            style = MainTheme.typography.descSemiBold()
        )
        Text(
            text = context.getString(R.string.barcode_input_empty_description),
            modifier = Modifier.padding(
                start = 0.dp,
                top = MainTheme.padding.half(),
                end = 0.dp,
                bottom = 0.dp
            ),
            color = MaterialTheme.colors.textColor,
            style = MainTheme.typography.descNormal()
        )

        // weight(1f, fill = false) lets this block take at most the height left after the three
        // texts, without being forced to fill it, so on short screens it is capped rather than
        // pushing the texts off screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(1f, fill = false),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(
                        start = 0.dp,
                        top = MainTheme.padding.quarter(),
                        end = 0.dp,
                        bottom = 0.dp
                    )
            ) {
                // The image box is fixed at 316 by 55 dp, and ContentScale.Fit scales the drawable
                // to fit inside it while keeping its aspect ratio.
                Image(
                    painterResource(id = R.drawable.image_barcode),
                    contentDescription = "",
                    modifier = Modifier
                        .width(316.dp)
                        .height(55.dp),
                    contentScale = ContentScale.Fit
                )
            }

            // A fixed literal shown under the picture; it uses the image's 316 dp width and
            // centred alignment, so the line sits directly beneath the barcode.
            Text(
                text = "ABC-EF-G-123456-HI-789",
                modifier = Modifier
                    .width(316.dp)
                    .wrapContentHeight()
                    .padding(
                        start = 0.dp,
                        top = MainTheme.padding.third(),
                        end = 0.dp,
                        bottom = MainTheme.padding.quarter()
                    ),
                color = MaterialTheme.colors.textColor,
                textAlign = TextAlign.Center,
                style = MainTheme.typography.barcodeNormal()
            )

            // Takes whatever height the inner column has left after the image and text, which
            // places the button below a gap instead of right under the sample.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
            )

            Column(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Black fill and stroke with white text; a tap forwards to onScanAnotherClick
                // through the wrapping lambda.
                GeneralBorderButton(
                    text = context.getString(R.string.try_again),
                    background = Color.Black,
                    foreground = Color.White,
                    backgroundStroke = Color.Black,
                    onClick = { onScanAnotherClick() }
                )
            }
        }


    }
}
