/*
 * Shows a fixed, centered notice that shipments from several regions travel together. It is a
 * full-width banner with a primary-colored background and background-colored text, followed by an
 * empty 1 dp strip.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme

@Composable
fun SplitShipmentMsgView(){
   // The content is wrapped in MainTheme here, so that theme applies to this banner wherever it is
   // placed.
   MainTheme {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top
        ) {
            // The background is set before the padding, so the primary color fills the Spacing8
            // padding as well as the text area. The copy of the style changes only the alignment,
            // setting it to center.
            Text(
                text = "DELIVERIES FROM US, UK AND ASIA ARE NORMALLY SHIPPED TOGETHER",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.getPrimary())
                    .padding(MainTheme.dimensions.Spacing8)
                ,
                color = MaterialTheme.colors.getBackground(),
                style = MainTheme.typography.BodyMedium
                    .copy(
                        textAlign = TextAlign.Center
                    )
            )
            // The 1 dp spacer adds a thin gap below the banner. It has no background of its own,
            // so it shows whatever lies behind the column.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
            )
        }
   }
}
