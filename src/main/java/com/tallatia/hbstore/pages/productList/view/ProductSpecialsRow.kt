/*
 * Renders one product special as a collapsible row: an icon, the special's message and, when help
 * text exists, a chevron that shows whether the help is open. Tapping the header row flips a saved
 * expanded flag. While that flag is set and help is non-empty, a second row shows the text built
 * by buildSpecialText, and tapping that text passes the special to the caller's onSpecialURLClick.
 * Both clickable areas pass a null indication, so taps give no visual feedback, and the expanded
 * row also provides a transparent ripple configuration to its content.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle
import com.tallatia.hbstore.compose.ClearRippleTheme
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial
import com.zensatix.store.R

// Help text in the given color, followed by the link name in the highlight color when present.
fun buildSpecialText(productSpecial: ProductSpecial, color: Color, highlightColor: Color): AnnotatedString {
    val builder = AnnotatedString.Builder()
    builder.withStyle(style = SpanStyle(color = color)){
        // The trailing space separates the help text from the link name, so with help "Free
        // returns" and link name "Details" the result reads "Free returns Details", with only
        // "Details" in the highlight color; missing help leaves a lone leading space.
        append("${productSpecial.help ?: ""} ")
    }

    // The link name is appended only when both _links.details and its name are non-null; otherwise
    // the result holds just the help span.
    productSpecial._links?.details?.let {
        it.name?.let { name ->
            builder.withStyle(style = SpanStyle(color = highlightColor)){
                append(name)
            }
        }
    }

    return builder.toAnnotatedString()
}

@Composable
fun ProductSpecialsRow(productSpecial: ProductSpecial, onSpecialURLClick: (ProductSpecial) -> Unit){
    val context = LocalContext.current
    // rememberSaveable keeps the expanded state across configuration changes and state
    // restoration; every row starts collapsed.
    var helpIsExpanded by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth()
            .background(getBackground(MaterialTheme.colors))) {

        // The whole header row is the toggle target, not just the chevron, and the null indication
        // suppresses any pressed-state visual.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        helpIsExpanded = !helpIsExpanded
                    }),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val logoUrl = productSpecial.iconUrl
            HbxGlideImage(
                url = logoUrl,
                contentDescription = "",
                modifier = Modifier
                    .padding(end = MainTheme.dimensions.Spacing8)
                    .size(MainTheme.dimensions.Spacing24)
                    .height(MainTheme.dimensions.Spacing24)
            )

            // weight(1f) gives the message whatever width is left after the icon and chevron,
            // which keeps the chevron pinned to the end of the row.
            Text(
                text = productSpecial.message,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .weight(1f),
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium)

            if(productSpecial.help.isNotEmpty()){
                // The chevron points up while expanded and down while collapsed. It is drawn only
                // when help is non-empty, but a tap on the row still flips the flag even without
                // help.
                val chevron = if (helpIsExpanded) R.drawable.ic_arrow_thin_up else R.drawable.ic_arrow_thin_down

                Image (painter = painterResource(id = chevron),
                    contentDescription = "",
                    modifier = Modifier.size(MainTheme.dimensions.Spacing24),
                    contentScale = ContentScale.FillBounds)
            }
        }

        val helpText = productSpecial.help
        // Both checks are needed, because the flag can become true for a special with empty help;
        // without the emptiness check an empty padded row would appear.
        if(helpIsExpanded && helpText.isNotEmpty()){
            // Scoping the transparent ripple here applies it only to the expanded help content,
            // not to the header row above.
            CompositionLocalProvider(
                LocalRippleConfiguration provides ClearRippleTheme.transparentRipple
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = MainTheme.dimensions.Spacing16,
                            top = MainTheme.dimensions.Spacing8,
                            end = MainTheme.dimensions.Spacing16
                        )
                ) {
                    buildSpecialText(productSpecial, getPrimary(MaterialTheme.colors), getAction(MaterialTheme.colors))
                        .let {
                            // The whole help text is clickable, not just the highlighted link
                            // name, and the callback receives the full special rather than a URL,
                            // leaving link resolution to the caller.
                            Text(
                                text = it,
                                style = MainTheme.typography.BodyMedium,
                                modifier = Modifier.clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        onSpecialURLClick(productSpecial)
                                    }
                                )
                            )
                        }
                }
            }
        }
    }
}
