/*
 * Draws the header above a product's size options as two groups pushed to opposite edges by
 * SpaceBetween. The left group holds the size label and, when an option group name is given, a
 * tappable name with an icon. The right group holds optional size-guide and find-your-size links.
 * The composable keeps no state beyond remembered interaction sources, forwards every tap to the
 * matching callback, and decides which links appear solely from the two Boolean flags.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.zensatix.store.R

/**
 * Unlike the shipment view, the background is applied before the caller's modifier, so padding
 * passed in lands inside the background colour.
 */
@Composable
fun ProductDetailsVariantHeader(
    modifier: Modifier,
    optionGroupName: String,
    showSizeGuide: Boolean,
    showFindYourSize: Boolean,
    onSizeGuideClick: () -> Unit,
    onFindYourSizeClick: () -> Unit,
    onSelectedOptionClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.getBackground())
            .then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(id = R.string.size),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.SubHeadMedium,
            )
            // With an empty name the whole clickable part is skipped, so onSelectedOptionClick
            // cannot fire in that case.
            if (optionGroupName.isNotEmpty()) {
                // The source is remembered at this position in the composition, so it survives
                // recompositions while the name stays non-empty and is created anew if the branch
                // is left and entered again.
                val selectedOptionInteractionSource = remember { MutableInteractionSource() }
                // A null indication with an explicit interaction source makes the name and icon
                // respond to taps without a ripple or other press feedback.
                Row(
                    modifier = Modifier.clickable(
                        interactionSource = selectedOptionInteractionSource,
                        indication = null
                    ) {
                        onSelectedOptionClick()
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = optionGroupName,
                        modifier = Modifier.padding(
                            start = MainTheme.dimensions.Spacing8,
                            end = 2.dp
                        ),
                        color = MaterialTheme.colors.getSecondary(),
                        style = MainTheme.typography.BodyMedium,
                    )
                    Image(
                        painter = painterResource(id = R.drawable.icon_notices),
                        contentDescription = "",
                        modifier = Modifier.padding(bottom = 0.2.dp)
                    )
                }
            }
        }
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The size guide entry is composed only when requested and reports taps through
            // onSizeGuideClick.
            if (showSizeGuide) {
                SizeGuideView(onClick = onSizeGuideClick)
            }

            // The Spacing16 gap is inserted only when both links are present; for example,
            // showSizeGuide false and showFindYourSize true yields just the find-your-size link
            // with no leading gap.
            if (showFindYourSize && showSizeGuide) {
                Spacer(Modifier.width(MainTheme.dimensions.Spacing16))
            }

            if (showFindYourSize) {
                // This follows the same no-ripple click pattern as the option name, with its own
                // remembered source so the two tappable areas track presses independently.
                val findYourSizeInteractionSource = remember { MutableInteractionSource() }
                Row(
                    modifier = Modifier.clickable(
                        interactionSource = findYourSizeInteractionSource,
                        indication = null
                    ) {
                        onFindYourSizeClick()
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Spacing4 end padding keeps the arrow image close to the action-coloured
                    // label.
                    Text(
                        text = stringResource(id = R.string.find_your_size),
                        modifier = Modifier.padding(
                            end = MainTheme.dimensions.Spacing4
                        ),
                        color = MaterialTheme.colors.getAction(),
                        style = MainTheme.typography.BodyMedium,
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow_right_size_guide),
                        contentDescription = "",
                    )
                }
            }
        }
    }
}
