/*
 * Draws one feature brand as a circular, bordered image that reports taps by passing back the item
 * itself. The image URL comes from getImageHref on the item's image. Its first flag says whether
 * the device is on Wi-Fi, which is checked through the current Context each time the view
 * composes. Taps go through a remembered interaction source with no indication, so pressing the
 * image shows no ripple or other visual feedback.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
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
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.utils.getImageHref
import com.zensatix.sdk.Util.Connectivity

@Composable
fun FeatureBrandView(
    item: FeatureBlockItemDisplay,
    onClickListener: ((item: FeatureBlockItemDisplay) -> Unit)
) {

    // Read directly during composition, and nothing here listens for network changes. A switch to
    // or from Wi-Fi only changes the chosen image when this view recomposes for some other reason.
    val useWifiImage = Connectivity.isConnectedWifi(LocalContext.current)

    // Remembered so the same source survives recomposition and clickable keeps one stable
    // interaction source across frames.
    val itemMutableInteractionSource = remember { MutableInteractionSource() }


    Column(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .clickable(interactionSource = itemMutableInteractionSource, indication = null) {
                onClickListener.invoke(item)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {


        // clip comes before border, so the cropped image and its Separator-width border share one
        // 88.dp circle. Crop fills that circle without leaving empty bands.
        HbxGlideImage(
            item.image.getImageHref(useWifiImage, false),
            "",
            modifier = Modifier
                .size(88.dp)
                .clip(CircleShape)
                .border(
                    MainTheme.dimensions.Separator,
                    getBoarderInput(MaterialTheme.colors),
                    CircleShape
                ),
            contentScale = ContentScale.Crop,
        )


    }


}
