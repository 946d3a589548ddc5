/*
 * Draws one tappable country row. The country name, uppercased with Locale.ROOT, takes three
 * quarters of the width. The remaining quarter right-aligns the location name followed by a
 * check-mark slot. Tapping anywhere on the row passes the same CountryModel back through
 * onItemClick, and the selected flag only switches the check image on or off.
 */
package com.tallatia.hbstore.pages.morePage.view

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.quarelix.android.hbx.revamp.country.CountryModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.textColor
import com.zensatix.store.R

import java.util.Locale

@Composable
fun CountryItemView(country: CountryModel, selected: Boolean, onItemClick: (CountryModel) -> Unit){
   // The click modifier comes before padding, so the padded area is tappable too. indication =
   // null removes the press ripple, and remember keeps one interaction source across
   // recompositions.
   Row(
       modifier = Modifier
           .fillMaxWidth()
           .wrapContentHeight()
           .background(MaterialTheme.colors.backgroundColor)
           .clickable(
               interactionSource = remember { MutableInteractionSource() },
               indication = null,
               onClick = {
                   onItemClick.invoke(country)
               }
           )
           .padding(
               start = MainTheme.size.level8,
               end = MainTheme.size.itemEndPadding,
               top = MainTheme.size.itemVerticalPadding,
               bottom = MainTheme.size.itemVerticalPadding
           )
   ) {
      // A null name shows as an empty string. With weights 3f and 1f the name gets 3/4 of the row,
      // for example 300 of 400 px, and a long name wraps inside that share instead of pushing the
      // location aside.
      Text(
          text = if(country.name != null)
              country.name!!.uppercase(Locale.ROOT)
          else
              "",
           modifier = Modifier
               .fillMaxWidth()
               .wrapContentHeight()
               .weight(3f)
          ,
          color = MaterialTheme.colors.textColor,
          style = MainTheme.typo.content
      )
      Row(
          modifier = Modifier
              .fillMaxWidth()
              .wrapContentHeight()
              .weight(1f),
          horizontalArrangement = Arrangement.End
      ){

          // The location text is blank when either the location or its name is null. Otherwise it
          // is uppercased with Locale.ROOT, so the result does not depend on the device language.
          Text(
              text = if(country.location != null && country.location?.name != null)
                  country.location?.name!!.uppercase(Locale.ROOT)
              else
                  "",
              modifier = Modifier
                  .wrapContentWidth()
                  .wrapContentHeight()
              ,
              color = MaterialTheme.colors.textColor,
              style = MainTheme.typo.caption
          )
          if(selected){
              Image(
                  painter = painterResource(id = R.drawable.checked),
                  contentDescription = "",
                  modifier = Modifier
                      .padding(start = MainTheme.size.level14)
                      .size(MainTheme.size.level8)
                  ,
              )
          } else {
              // The spacer has the same start padding and size as the check image, so the location
              // text stays in the same place whether or not the row is selected.
              Spacer(
                  modifier = Modifier
                      .padding(start = MainTheme.size.level14)
                      .size(MainTheme.size.level8)
              )
          }
      }
   }
}
