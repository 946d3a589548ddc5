/*
 * Shows one feature calendar entry as a full-width clickable column, with its name on top and a
 * call-to-action text below it. Both the call-to-action styling and whether a tap is forwarded
 * depend on the item's self link, but the two checks differ. hasLinkText counts any non-null self
 * href as a link. handleItemClick forwards a tap only when that href is also non-empty. Taps show
 * no visual feedback because indication is null.
 */
package com.tallatia.hbstore.pages.homePage.view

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
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockCalendarDisplay

@Composable
fun FeatureCalendarItemView(
    item: FeatureBlockCalendarDisplay,
    onItemClick: () -> Unit
) {
    // Remembered so the clickable keeps one interaction source across recompositions.
    val itemMutableInteractionSource = remember { MutableInteractionSource() }



    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors))
            .clickable(interactionSource = itemMutableInteractionSource, indication = null) {
                handleItemClick(item, onItemClick)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The name is capped at two lines. No overflow is given, so longer text is clipped by
        // Text's default rather than ellipsized.
        Text(
            text = item.name,
            color = getPrimary(MaterialTheme.colors),
            maxLines = 2,
            style = MainTheme.typography.SubHeadMedium
        )
        // Example: any non-null self href, even an empty one, gives primary colour and underlined
        // BodyMedium. If links, self or href is null, the text falls back to secondary colour and
        // plain BodyMedium.
        Text(
            text = item.cta,
            modifier = Modifier
                .padding(top = MainTheme.dimensions.Spacing4),
            color = if (item.hasLinkText()) getPrimary(MaterialTheme.colors) else getSecondary(
                MaterialTheme.colors
            ),
            style = if (item.hasLinkText())
                MainTheme.typography.BodyMedium.copy(textDecoration = TextDecoration.Underline) else
                MainTheme.typography.BodyMedium
        )

    }
}

/**
 * Taps on items without a non-empty self href are dropped with no signal. The callback receives no
 * item, so the caller must already know which item it is bound to.
 */
private fun handleItemClick(item: FeatureBlockCalendarDisplay, onItemClick: () -> Unit) {
    // The safe-call chain gives null if links, self or href is null, and comparing with true turns
    // that null into false. An empty href also fails this test.
    if (item.links?.self?.href?.isNotEmpty() == true) {
        onItemClick.invoke()
    }
}

fun FeatureBlockCalendarDisplay.hasLinkText(): Boolean {
    // Returns true for any non-null self href, including an empty string. A null links, self or
    // href returns false.
    if (links != null) {
        if (links?.self?.href != null) return true

    }
    return false
}
