/*
 * Renders one tappable country row, with the country name on the left taking three quarters of the
 * width. The right-hand group shows the uppercased currency code, followed by either a check icon
 * or a blank spacer of the same size. Tapping anywhere on the row passes the country back through
 * onItemClick. The checked state comes only from the caller's isChecked flag.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.store.R
import java.util.Locale

@Composable
fun CountryItemView(
    country: CountryModel,
    isChecked : Boolean,
    onItemClick : (model : CountryModel) -> Unit
){
    // The interaction source is remembered so it survives recomposition, and passing it with
    // indication = null makes the row clickable without any ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // Modifier order matters here: background and clickable come before padding, so the padded
    // margins are also painted and tappable.
    Row (modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(getBackground(MaterialTheme.colors))
        .clickable(interactionSource = interactionSource, indication = null) { onItemClick(country) }
        .padding(
            start = MainTheme.dimensions.Spacing16,
            top = MainTheme.dimensions.Spacing8,
            end = MainTheme.dimensions.Spacing24,
            bottom = MainTheme.dimensions.Spacing8
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween){

        // Weights 3f here and 1f on the inner row split the width 3:1; on a 400dp screen, 400
        // minus 16 start and 24 end padding leaves 360dp, so the name gets 270dp and the currency
        // group 90dp. A null name shows as empty text.
        Text(text = country.name ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(3f),
            style = MainTheme.typography.BodyMedium,
            color = getPrimary(MaterialTheme.colors)
        )



        Row (modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start){

            // A null currency or null code falls back to empty text, and Locale.ROOT keeps
            // uppercasing independent of the device language, so "usd" always becomes "USD".
            Text(text = country.currency?.code?.uppercase(Locale.ROOT) ?: "",
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight(),
                style = MainTheme.typography.BodySmall,
                color = getPrimary(MaterialTheme.colors))

            if(isChecked){
                Image(
                    painter = painterResource(id = R.drawable.checked),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = MainTheme.dimensions.Spacing32)
                        .size(MainTheme.dimensions.Spacing16)
                )
            }else{
                // The spacer has the icon's padding and size so the currency code stays in the
                // same place whether the row is checked or not.
                Spacer(modifier = Modifier
                    .padding(start = MainTheme.dimensions.Spacing32)
                    .size(MainTheme.dimensions.Spacing16))
            }
        }
    }
}
