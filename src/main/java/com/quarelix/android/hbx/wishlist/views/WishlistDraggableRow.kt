/*
 * Draws a right-arrow drawable as an image, sized square from the common horizontal padding
 * dimension resource.
 */
package com.quarelix.android.hbx.wishlist.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.zensatix.store.R

@Composable
fun drawArrowIcon(modifier: Modifier) {
    // With contentDescription set to null, accessibility services treat the arrow as decorative
    // and do not announce it.
    Image(
        painter = painterResource(R.drawable.ic_arrow_right),
        contentDescription = null,
        modifier = Modifier.size(
            dimensionResource(R.dimen.common_horizontal_padding)
        ).fillMaxHeight()
    )
}
