/*
 * Draws one feature banner item as a full-width tappable row, with a cropped image on the left
 * taking six of ten width shares and a text column on the right taking the other four. The image
 * URL comes from the item's image, picked using the device's tablet flag and whether it is on
 * Wi-Fi. The row's height is set to its children's minimum intrinsic height, so the text column
 * can stretch to the image's height and keep its texts at the bottom.
 */
package com.quarelix.android.hbx.featureBanner.view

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDecoration

import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.quarelix.android.hbx.utils.imageUrl
import com.quarelix.android.hbx.utils.isTablet
import com.quarelix.android.hbx.views.compose.HbxGlideImage
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.primaryBackground
import com.tallatia.hbstore.compose.theme.color.primaryText
import com.zensatix.sdk.Util.Connectivity

/**
 * The name and image are always shown, while the description and call-to-action lines are left out
 * when null or empty; a tap anywhere in the row calls onItemClick with no arguments.
 */
@Composable
fun FeatureBannerTabletSingle(item: FeatureBlockItemDisplay, onItemClick: () -> Unit) {

    // The context supplies both the tablet check and the connectivity check below.
    val context = LocalContext.current
    // This flag and the Wi-Fi flag are read with plain calls during composition and are not kept
    // with remember, so both are read again each time this composable recomposes.
    val isTablet = context.isTablet()
    val isWifi = Connectivity.isConnectedWifi(context)

    // The whole row is clickable without a ripple indication
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(MaterialTheme.colors.primaryBackground)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onItemClick() }
            )
    ) {
        // Image
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(6f)
                .padding(horizontal = MainTheme.spacings.contentPadding)
        ) {
            // A 1.5 ratio makes the image box two thirds as tall as it is wide, so a 300dp-wide
            // box is 200dp tall, and this height sets the row's minimum intrinsic height.
            Box(Modifier.aspectRatio(1.5f)) {
                // Crop scaling fills the whole 3:2 box and trims whatever overflows instead of
                // leaving empty bands.
                HbxGlideImage(
                    imageUrl = item.image.imageUrl(isWifi, isTablet),
                    imageId = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // Texts aligned to the bottom
        Column(
            verticalArrangement = Arrangement.Bottom,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .weight(4f)
                .padding(end = MainTheme.spacings.contentPadding)
        ) {
            // This colour is read once and shared by all three texts.
            val textColor = MaterialTheme.colors.primaryText

            // The name is uppercased for display and is the only text line that is always present.
            Text(
                text = item.name.uppercase(),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = MainTheme.typography.s,
                color = textColor
            )
            // The description is only added when it is neither null nor empty, and the fallback
            // covers asString returning null.
            if (!item.description.isNullOrEmpty()) {
                // Item spacing above separates this line from the name.
                Text(
                    text = item.description.asString() ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = MainTheme.spacings.itemSpacing),
                    style = MainTheme.typography.xs,
                    color = textColor
                )
            }
            // The call-to-action is uppercased and underlined in the smallest style, and it comes
            // after the description when both are present.
            if (!item.cta.isNullOrEmpty()) {
                Text(
                    text = item.cta?.uppercase() ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = MainTheme.spacings.itemSpacing),
                    style = MainTheme.typography.xxs.copy(textDecoration = TextDecoration.Underline),
                    color = textColor
                )
            }
        }
    }
}
