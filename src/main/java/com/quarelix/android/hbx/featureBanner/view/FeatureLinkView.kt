/*
 * Draws one bordered, clickable chip that shows a feature item's name in upper case and passes
 * that same display object to the listener on tap.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.BorderStroke

import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.borderColor
import com.tallatia.hbstore.compose.theme.color.textColor

import java.util.Locale

@Composable
fun FeatureLinkView(
    display: FeatureBlockItemDisplay,
    onClickListener: (FeatureBlockItemDisplay) -> Unit
) {
    // Remembering the source keeps one instance across recompositions; with a null indication the
    // chip responds to taps without a ripple or press highlight.
    val source = remember{MutableInteractionSource()}
    // Background, border and clickable come before padding, so all three cover the padded area
    // around the text and the padding is part of the tap target.
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .background(backgroundColor(MaterialTheme.colors))
            .border(BorderStroke(MainTheme.dimens.borderWidth, borderColor(MaterialTheme.colors)))
            .clickable(interactionSource = source, indication = null) {
                onClickListener(display)
            }
            .padding(MainTheme.dimens.padding),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = display.name.uppercase(Locale.ROOT),
            color = textColor(MaterialTheme.colors),
            style = MainTheme.typography.label
        )
    }
}
