/*
 * Renders one calendar entry as a full-width column showing its name and call-to-action, both
 * uppercased. The caller's click callback runs only when the entry carries a non-empty product
 * link href. The call-to-action switches between a highlighted, underlined link style and a muted
 * body style depending on hasProductLink, which is defined here as an extension on the display
 * model.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration

import com.quarelix.android.hbx.featureBanner.model.FeatureBlockCalendarDisplay
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.themeBackground
import com.tallatia.hbstore.compose.theme.color.themeHighlightText
import com.tallatia.hbstore.compose.theme.color.themeMutedText

@Composable
fun FeatureCalendarItemView(item: FeatureBlockCalendarDisplay, onItemClick: () -> Unit) {

    val interactionSource = remember { MutableInteractionSource() }

    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(MaterialTheme.colors.themeBackground)
        .clickable(interactionSource = interactionSource, indication = null, onClick = {
            if (item.links?.productLink?.href.isNullOrEmpty().not()) {
                // This is reached only when the href is neither null nor empty. hasProductLink,
                // which drives the styling below, checks only for null, so an entry with an empty
                // href is shown as a link, yet a tap on it does nothing.
                onItemClick()
            }
        }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {


        // The name is capped at two lines, and longer names are cut by the Text's default
        // overflow.
        Text(
            text = item.name.uppercase(),
            color = MaterialTheme.colors.themeHighlightText,
            maxLines = 2,
            style = MainTheme.typography.itemTitle
        )

        // The call-to-action sits below the name, spaced by the theme's text spacing.
        Text(
            text = item.cta.uppercase(),
            color = if (item.hasProductLink()) MaterialTheme.colors.themeHighlightText else MaterialTheme.colors.themeMutedText,
            style = if (item.hasProductLink()) MainTheme.typography.linkText.copy(textDecoration = TextDecoration.Underline)
            else MainTheme.typography.bodyText,
            modifier = Modifier.padding(top = MainTheme.dimens.textSpacing)
        )

    }
}

// Only checks that a link is present; an empty link still counts.
fun FeatureBlockCalendarDisplay.hasProductLink() =
    links?.productLink?.href != null
