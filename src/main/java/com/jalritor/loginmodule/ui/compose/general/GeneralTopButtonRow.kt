/*
 * Draws a full-width row with two tappable text labels pushed to opposite ends, each calling its
 * own callback. Both labels can be upper-cased before layout, and they share the theme's padding,
 * primary color and button text style, so they look like a matched pair of text buttons.
 */
package com.jalritor.loginmodule.ui.compose.general

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
import com.jalritor.loginmodule.ui.compose.theme.getPrimary

@Composable
fun DisplayGeneralTopButtonRow(
    modifier: Modifier = Modifier,
    leftButtonString: String,
    rightButtonString: String,
    allCaps: Boolean,
    leftButtonClick: () -> Unit,
    rightButtonClick: () -> Unit
) {
    // Upper-casing is done here rather than through the text style, so with allCaps true a label
    // like "Skip" is shown as "SKIP" while leftButtonString itself is left unchanged.
    val leftButtonDisplay = if(allCaps){
        leftButtonString.uppercase()
    }else{
        leftButtonString
    }

    val rightButtonDisplay = if(allCaps){
        rightButtonString.uppercase()
    }else{
        rightButtonString
    }

    // The caller's modifier is applied first and then the full width is forced, so SpaceBetween
    // places the left label at the start edge and the right label at the end edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.SpaceBetween
    ){
        // The Box is the click target and the padding is on the Text inside it, so the padded
        // space around each label also responds to taps.
        Box(

            modifier = Modifier.clickable {
                leftButtonClick()
            }
        ) {
            Text(
                text = leftButtonDisplay,
                modifier = Modifier.padding(LoginModuleTheme.dimensions.standardPadding),
                color = MaterialTheme.colors.getPrimary,
                style = LoginModuleTheme.typography.buttonText
            )
        }
        Box(

            modifier = Modifier.clickable {
                rightButtonClick()
            }
        ) {
            Text(
                text = rightButtonDisplay,
                modifier = Modifier.padding(LoginModuleTheme.dimensions.standardPadding),
                color= MaterialTheme.colors.getPrimary,
                style = LoginModuleTheme.typography.buttonText
            )
        }
    }
}
