/*
 * Draws the heading for one lettered group of countries in a full-size column on the theme
 * background. The caller decides whether a divider line goes above it. A blank title character
 * replaces the letter with a fixed-size spacer, so every group still starts with some gap.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.dividerColor
import com.tallatia.hbstore.compose.theme.color.textColor

import java.util.Locale

@Composable
fun CountryHeader(title: Char, showDivider: Boolean){
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colors.backgroundColor
            )
        ,
        verticalArrangement = Arrangement.Top
    ) {
        // When showDivider is false, both the line and its level8 top padding are left out, so
        // nothing separates this header from the content above.
        if(showDivider){
            Divider(
                modifier = Modifier
                    .padding(top = MainTheme.size.level8)
                    .fillMaxWidth(),
                color = MaterialTheme.colors.dividerColor,
                thickness = MainTheme.size.levelThickness
            )
        }
        // Trimming the one-character string makes a whitespace title such as ' ' count as empty,
        // so it goes to the spacer instead of printing blank text.
        if(title.toString().trim().isNotEmpty()){
            Text(
                text = title.toString().uppercase(Locale.ROOT),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(MainTheme.size.level8)
                ,
                color = MaterialTheme.colors.textColor,
                style = MainTheme.typo.headerLabel
            )
        }else{
            // The level8 square takes the place of the letter, so a blank-titled group still
            // leaves a gap under its divider.
            Spacer(
                modifier = Modifier
                    .size(MainTheme.size.level8)
            )
        }

    }
}
