/*
 * Renders one home-page feature block as a horizontal row, with the image on the left and the text
 * on the right. The image takes 6 of the 10 weight units and the text takes 4. The whole row is a
 * single click target that calls onItemClick and shows no press indication. The image address
 * comes from getImageHref, using the Wi-Fi state read during composition. The description and
 * call-to-action lines are emitted only when they are non-empty.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDecoration

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.utils.getImageHref
import com.zensatix.sdk.Util.Connectivity

/**
 * A feature banner to be displayed in home page.
 *
 * @param item [FeatureBlockItemDisplay] object that containing the title of the feature banner.
 * @param onItemClick Called when this item is clicked.
 */
@Composable
fun FeatureBannerTabletSingle(item: FeatureBlockItemDisplay, onItemClick: () -> Unit) {
    val context = LocalContext.current
    // Evaluated on each composition and passed to getImageHref below, so the image address depends
    // on the connection type at that moment.
    val isConnectedWifi = Connectivity.isConnectedWifi(context)

    // IntrinsicSize.Min makes the row as tall as its tallest child's minimum intrinsic height,
    // which gives the text column's fillMaxHeight a bounded height to fill; the interaction source
    // is remembered so the same instance is reused across recompositions.
    Row(
        modifier =
            Modifier.fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(color = getBackground(MaterialTheme.colors))
                .clickable(interactionSource = remember(::MutableInteractionSource), indication = null, onClick = onItemClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weights split the row's width 6:4, so a 1000 px row gives 600 px here and 400 px to
        // the text column before padding.
        Column(
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .weight(6f)
                .padding(horizontal = MainTheme.dimensions.Spacing16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Height follows width at 3:2, so a 568 px wide box is about 379 px tall.
            Box(
                modifier = Modifier.aspectRatio(1.5f),
                contentAlignment = Alignment.TopStart,
                propagateMinConstraints = false
            ) {
                // Crop scales the image to cover the whole box and trims any overflow, so any
                // source shape fills the 3:2 frame.
                HbxGlideImage(
                    item.image.getImageHref(isConnectedWifi, true),
                    "",
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // Filling the row's intrinsic height lets Arrangement.Center vertically center the text
        // against the image.
        Column(
            modifier = Modifier.fillMaxWidth()
                .fillMaxHeight()
                .weight(4f)
                .padding(
                    end = MainTheme.dimensions.Spacing16,
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.name,
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.HeadingMedium
            )
            // The null-safe check skips both a null and an empty description, so no blank padded
            // line is left.
            if(item.description?.isNotEmpty() == true) {
                // The elvis fallback turns a null result from passThroughString into an empty
                // string.
                Text(
                    text = item.description.passThroughString() ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = MainTheme.dimensions.Spacing12),
                    color = getPrimary(MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )
            }
            // The same rule applies to the call-to-action: it is shown only when it is non-null
            // and non-empty, and it is drawn underlined.
            if(item.cta?.isNotEmpty() == true) {
                Text(
                    text = item.cta ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = MainTheme.dimensions.Spacing12),
                    color = getPrimary(MaterialTheme.colors),
                    style = MainTheme.typography.SubHeadMedium.copy(textDecoration = TextDecoration.Underline)
                )
            }

        }
    }
}
