/*
 * Draws one feature block as a list item: an optional uppercase title row, an optional
 * description, a spacer and then caller-supplied content, all stacked in one column. The whole
 * column is a single click target with no press indication. A tap calls onHeaderClick with
 * FeatureType.EXTRA_SHOW_WEB only when the block reports a tappable link, and does nothing
 * otherwise. Every text, colour and visibility decision is read from FeatureBlockDisplay
 * accessors.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockDisplay
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.secondaryText
import com.zensatix.store.R

import java.util.Locale

/**
 * Internal, so other code in the module can reuse it; descriptions longer than three lines are cut
 * off with an ellipsis.
 */
@Composable
internal fun FeatureDescription(
    modifier: Modifier = Modifier,
    block: FeatureBlockDisplay,
) =
    Text(
        text = block.getDescription(),
        modifier = Modifier then modifier,
        color = MaterialTheme.colors.secondaryText,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        style = MainTheme.typography.body1,
    )

@Composable
private fun FeatureHeader(
    modifier: Modifier = Modifier,
    display: FeatureBlockDisplay,
) =
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title all width left over, which pins the arrow to the end;
        // Locale.ROOT keeps the uppercasing the same whatever the device language is.
        Text(
            text = display.getName().uppercase(Locale.ROOT),
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            color = display.getTitleColor(),
            textAlign = TextAlign.Start,
            style = MainTheme.typography.h6,
        )

        // The arrow appears under the same check that makes a tap on the item do anything, so it
        // marks which items react to taps.
        if (display.hasTappableLink()) {
            Image(
                painterResource(R.drawable.ic_arrow_right), "",
                modifier = Modifier
                    .padding(start = MainTheme.spacing.medium)
                    .size(MainTheme.spacing.medium),
            )
        }
    }

@Composable
fun FeatureListItem(
    block: FeatureBlockDisplay,
    onHeaderClick: FeatureClickHandler,
    fullWidth: Boolean,
    composeView: @Composable () -> Unit,
) {
    // Passing null as the indication below means a tap shows no ripple, and remember keeps this
    // source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // The lambda is rebuilt only when block or onHeaderClick changes, so the clickable modifier
    // stays stable between recompositions.
    val onClick = remember(block, onHeaderClick) {
        {
            if (block.hasTappableLink()) {
                // The last two arguments are always 0 and null here.
                onHeaderClick(FeatureType.EXTRA_SHOW_WEB, block, 0, null)
            }
        }
    }

    val clickable = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .clickable(
            interactionSource,
            null,
            onClick = onClick,
        )

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = clickable,
    ) {
        if (block.hasName()) {
            val horizontal = MainTheme.spacing.medium

            // Top padding is applied only in full-width mode; otherwise the title starts flush
            // with the item's top.
            FeatureHeader(
                modifier = Modifier.padding(
                    start = horizontal,
                    top = if (fullWidth) MainTheme.spacing.medium else 0.dp,
                    end = horizontal,
                ),
                display = block,
            )
        }

        if (block.hasDescription()) {
            val horizontal = MainTheme.spacing.medium

            // The fixed 14.dp top gap applies whether or not a title is shown above.
            FeatureDescription(
                modifier = Modifier.padding(
                    start = horizontal,
                    top = 14.dp,
                    end = horizontal,
                ),
                block = block,
            )
        }

        // Block with a description gives 18.dp, name only gives medium spacing, neither gives
        // 0.dp, so composeView sits directly at the top.
        Spacer(
            modifier = Modifier.height(
                when {
                    block.hasDescription() -> 18.dp
                    block.hasName() -> MainTheme.spacing.medium
                    else -> 0.dp
                }
            )
        )

        // Rendered inside the clickable column, so taps on this content trigger onClick unless the
        // content handles them itself.
        composeView()
    }
}
