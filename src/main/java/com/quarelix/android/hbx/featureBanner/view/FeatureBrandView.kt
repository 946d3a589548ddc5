/*
 * Draws one brand tile as an 88 dp circular, cropped image with a theme-colored border, inside a
 * column that passes the item it was built for back to the caller when tapped. Before drawing, it
 * reads the current context to learn whether the device is a tablet and whether Wi-Fi is
 * connected, and both flags are passed on to choose the image URL. Taps show no ripple or other
 * indication.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.quarelix.android.hbx.utils.imageUrl
import com.quarelix.android.hbx.utils.isTablet
import com.quarelix.android.hbx.views.compose.HbxGlideImage
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.brandBorderColor
import com.zensatix.sdk.Util.Connectivity

@Composable
fun FeatureBrandView(item: FeatureBlockItemDisplay, onClickListener: (FeatureBlockItemDisplay) -> Unit) {
    val context = LocalContext.current
    val isTablet = context.isTablet()
    // This is read on each recomposition and is neither remembered nor observed, so a change in
    // connectivity only affects the URL the next time this composable recomposes.
    var isWifi = Connectivity.isConnectedWifi(context)

    // The interaction source is remembered so the click handler keeps the same one across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Column(modifier = Modifier.wrapContentSize().wrapContentHeight()
        .clickable(interactionSource = interactionSource, indication = null, onClick = {
            onClickListener(item)
        }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {


        val imageUrl = item.image.imageUrl(isWifi, isTablet)

        HbxGlideImage(
            url = imageUrl,
            contentDescription = "",
            modifier = Modifier.size(88.dp)
                .clip(shape = CircleShape)
                .border(
                    width = MainTheme.dimens.border,
                    color = MaterialTheme.colors.brandBorderColor,
                    shape = CircleShape
                ),
            contentScale = ContentScale.Crop,
        )
    }
}
