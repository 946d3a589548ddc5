/*
 * Renders a list of message strings as full-width stacked rows, with a thin divider between
 * neighbouring rows. MessageContainer walks the list and hands each string to MessageRow. The
 * single isError flag applies to every row, so one call shows either all error-styled or all
 * normal-styled messages.
 */
package com.tallatia.hbstore.pages.bag.view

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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary

@Composable
fun MessageContainer(
    list : List<String>,
    isError : Boolean,
    ){
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ){
        // Dividers go only between rows. For three messages (indices 0 to 2), spacers follow rows
        // 0 and 1, giving two dividers. A single message gets no divider, and an empty list draws
        // an empty column.
        for (i in list.indices){
            MessageRow(list[i],isError)
            if (i != list.lastIndex){
                Spacer(
                    modifier = Modifier.height(1.dp).background(getBackground(MaterialTheme.colors))
                )
            }
        }
    }
}

@Composable
fun MessageRow(
    message : String,
    isError : Boolean,
){
    // Background is applied before padding, so the error or normal fill also covers the Spacing16
    // padded area around the text.
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().background(color = if(isError) getError(MaterialTheme.colors) else getBackgroundHbx(MaterialTheme.colors)).padding(MainTheme.dimensions.Spacing16),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Center
    ){

        // Preview placeholder text
        val rowMessage = if (LocalInspectionMode.current) "Attention Needed" else message
        // Error rows draw their text in the background colour so it contrasts with the error fill.
        // Other rows use the primary colour.
        val rowTextColor = if (isError) getBackground(MaterialTheme.colors) else getPrimary(MaterialTheme.colors)
        val rowTextStyle = if (isError) MainTheme.typography.BodyMedium else MainTheme.typography.BodyMedium

        Text(
            text = rowMessage,
            color = rowTextColor,
            style = rowTextStyle
        )

    }
}
