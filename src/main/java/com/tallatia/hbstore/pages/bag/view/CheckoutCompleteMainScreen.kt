/*
 * Shows the order confirmation screen after checkout: a completion icon, an uppercased heading, a
 * message built from the order id and email, an optional order details button, and two notices in
 * the secondary colour. The composable keeps no state and takes all its data as parameters. Its
 * only interaction is the details button, whose click goes back to the caller through
 * onDetailsBtnClick.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.zensatix.store.R
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton

@Composable
fun CheckoutCompleteMainScreen(orderId: String,email: String,showDetailsButton: Boolean,onDetailsBtnClick: () -> Unit){
    // colors is read inside MainTheme's content, so it reflects whatever palette that call puts in
    // scope.
    MainTheme(false) {
        val colors = MaterialTheme.colors

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(getBackground(colors = colors)),
            contentAlignment = Alignment.TopCenter
        )
        {

            // align(Alignment.Center) overrides the Box's TopCenter alignment for this child, so
            // the wrapped-height column is centred vertically.
            Column(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = MainTheme.dimensions.Spacing24, vertical = 0.dp)
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // The gap below the icon is Spacing16 of padding plus the Spacing8 spacer that
                // follows.
                Image(
                    painter = painterResource(id = R.drawable.ic_complete),
                    contentDescription = "",
                    modifier = Modifier.padding(bottom = MainTheme.dimensions.Spacing16).size(85.dp)
                )
                Spacer(Modifier.height(MainTheme.dimensions.Spacing8))
                // Kotlin's uppercase() converts with the root locale, not the device locale.
                Text(text = stringResource(id = R.string.order_complete).uppercase(),color = getPrimary(colors),
                    style = MainTheme.typography.HeadingMedium)
                Spacer(Modifier.height(MainTheme.dimensions.Spacing8))
                // orderId and email fill the format arguments of order_complete_message in that
                // order. The message is centred, unlike the notices below it.
                Text(text = stringResource(id = R.string.order_complete_message,orderId, email),color = getPrimary(colors),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MainTheme.typography.BodyMedium)
                 // When this is false, both the spacer and the button are skipped. The adjustment
                 // notice then follows the message after only the Spacing24 gap below.
                 if(showDetailsButton){
                    Spacer(Modifier.height(MainTheme.dimensions.Spacing24))
                    // The click is forwarded through a new lambda, so the button is always
                    // tappable whenever it is shown.
                    DisplayGeneralBorderButton(title = stringResource(id = R.string.order_details), borderColor = getPrimary(colors),
                        textColor = getPrimary(colors), backgroundColor = getBackground(colors),
                        modifier = Modifier.wrapContentHeight().padding(MainTheme.dimensions.Spacing24)) { onDetailsBtnClick() }
                }
                Spacer(Modifier.height(MainTheme.dimensions.Spacing24))
                // No textAlign is set, so both notices use Text's default start alignment across
                // the full width.
                Text(text = stringResource(id = R.string.order_adjustment_notice),color= getSecondary(colors), modifier =Modifier.fillMaxWidth(),
                    style = MainTheme.typography.BodySmall)
                Spacer(Modifier.height(MainTheme.dimensions.Spacing24))
                Text(text = stringResource(id = R.string.email_contact),color = getSecondary(colors), modifier =Modifier.fillMaxWidth(),
                        style = MainTheme.typography.BodySmall)

            }

        }
    }
}
