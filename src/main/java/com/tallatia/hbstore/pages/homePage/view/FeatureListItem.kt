/*
 * Renders one home-page feature block as a full-width, clickable column: an optional title row, an
 * optional description, a spacer sized by which of those appeared, and then caller-supplied
 * content. The title row shows a right arrow only for linkable blocks, and a tap anywhere in the
 * column goes through onFeatureClick, which forwards only those same linkable blocks to
 * onHeaderClick. The file keeps no state apart from the remembered interaction source.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.zensatix.store.R

@Composable
fun FeatureListItem(
    block: FeatureBlockDisplay,
    onHeaderClick: (FeatureType, FeatureBlockDisplay, itemPosition: Int, subPosition: Int?) -> Unit,
    composeView: @Composable () -> Unit
) {
    // Remembered so the same source survives recomposition; it is paired with a null indication
    // below, so taps show no ripple or other visual feedback.
    val interactionSource  = remember { MutableInteractionSource() }
    // The click modifier sits on the whole column, so its area includes the header, the
    // description and whatever composeView draws.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(interactionSource, null) { onFeatureClick(block, onHeaderClick) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Blocks without a name skip the title row entirely, and nothing is reserved in its place.
        if (block.hasName()) {
            FeatureHeader(
                Modifier.padding(
                    start = MainTheme.dimensions.Spacing16,
                    top = 0.dp,
                    end = MainTheme.dimensions.Spacing16
                ),
                block
            )
        }
        // The 14dp top padding separates the description from the title, and it still applies when
        // the title is absent.
        if (block.hasDescription()) {
            FeatureDescription(
                Modifier.padding(
                    start = MainTheme.dimensions.Spacing16,
                    top = 14.dp,
                    end = MainTheme.dimensions.Spacing16
                ),
                block
            )
        }
        // Gap before the sub-content: with a description it is 18dp, with only a name it is
        // Spacing16, and with neither it is 0, so the content starts at the column's top edge.
        val heightToSubMenu = if (block.hasDescription()) (12 + 6).dp
        else if (block.hasName()) MainTheme.dimensions.Spacing16
        else 0.dp

        Spacer(modifier = Modifier.height(heightToSubMenu))

        // will place item for this feature
        composeView()
    }
}

@Composable
private fun FeatureHeader(modifier: Modifier = Modifier, block: FeatureBlockDisplay) {
    // The arrow flag comes from isLinkable, the same check onFeatureClick uses, so the arrow
    // appears exactly on the blocks that react to taps.
    HeaderContainer(modifier, block.name, block.getTitleColor(), block.isLinkable())
}

@Composable
fun FeatureDescription(modifier: Modifier = Modifier, block: FeatureBlockDisplay) {
    // Long descriptions are cut after three lines and end in an ellipsis.
    Text(
        text = block.description,
        modifier = Modifier.then(modifier),
        color = getPrimary(MaterialTheme.colors),
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        style = MainTheme.typography.BodyMedium
    )
}

@Composable
fun HeaderContainer(
    modifier: Modifier,
    title: String,
    color: Color,
    showArrow: Boolean
) {
    // The caller's modifier is appended after the full-width sizing, so padding passed in shrinks
    // the content inside the full width instead of the row itself.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight().then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width the arrow does not take; with no line limit,
        // long titles wrap.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            color = color,
            textAlign = TextAlign.Start,
            style = MainTheme.typography.HeadingMedium
        )
        // The arrow is a Spacing16 square with the same start gap.
        if (showArrow) {
            Image(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = MainTheme.dimensions.Spacing16)
                    .size(size = MainTheme.dimensions.Spacing16)
            )
        }
    }
}

private fun onFeatureClick(
    block: FeatureBlockDisplay,
    onHeaderClick: (FeatureType, FeatureBlockDisplay, Int, Int?) -> Unit
) {
    // Only linkable blocks react to a tap; otherwise the click is swallowed with no callback. The
    // type is always EXTRA_SHOW_WEB, the item position always 0 and the sub-position always null.
    if (block.isLinkable()) {
        onHeaderClick(FeatureType.EXTRA_SHOW_WEB, block, 0, null)
    }
}
