/*
 * Draws one feature link as a bordered, padded box with the item's name centered in the primary
 * color, and passes the whole item to the listener on tap. The modifier chain applies background,
 * border and click handling to the outer box before padding. As a result, the padding sits inside
 * the border, and the whole padded area responds to taps. Clicks go through invokeClickListener,
 * which simply calls the listener with the item.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay

@Composable
fun FeatureLinkView(item: FeatureBlockItemDisplay, onClickListener: (FeatureBlockItemDisplay) -> Unit) {
    val colors: Colors = MaterialTheme.colors
    val dimension = MainTheme.dimensions
    val typography = MainTheme.typography
    // remember keeps the same MutableInteractionSource across recompositions instead of creating a
    // new one for clickable each time.
    val source = remember {
        MutableInteractionSource()
    }
    // Passing indication = null to clickable turns off the ripple or pressed highlight, so a tap
    // shows no visual feedback.
    Box(
        Modifier.wrapContentHeight().background(getBackground(colors)).border(
            border = BorderStroke(dimension.Separator, getBoarderInput(colors))
        ).clickable(indication = null, interactionSource = source) {
            invokeClickListener(onClickListener, item)
        }.padding(
            dimension.Spacing16
        ), contentAlignment = Alignment.Center
    ) {
        // The text uses BodyMedium from the app theme rather than a Material typography style.
        Text(
            text = item.name, color = getPrimary(colors), style = typography.BodyMedium
        )
    }
}

private fun invokeClickListener(
    onClickListener: (FeatureBlockItemDisplay) -> Unit, display: FeatureBlockItemDisplay
) {
    // Passes the same item object this view was built with.
    onClickListener.invoke(display)
}
