/*
 * Holds three composable lambdas as properties of an internal object, so each one is created once
 * when the object initializes, and every read returns that same instance. Two of them are typed
 * for lazy grid item content and one for animated visibility content, and each draws a single
 * fixed piece of UI.
 */
package com.quarelix.android.hbx.productList.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.toThemeColor

internal object ComposableSingletonsProductsListingViewKt {
    /**
     * The LazyGridItemScope receiver means this can only be passed where grid item content is
     * expected; it draws nothing but vertical space of the theme's spacing height.
     */
    val spacerLambda : @Composable LazyGridItemScope.() -> Unit = {
        Spacer(Modifier.height(MainTheme.dimens.spacing))
    }
    /**
     * The row spans the full grid width and takes only the height its child needs, so the
     * indicator sits centred on both axes.
     */
    val progressLambda : @Composable LazyGridItemScope.() -> Unit = {
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding comes before size in the chain, so the padding lies outside the indicator;
            // the footprint is progressSize plus twice the padding on each axis.
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(MainTheme.dimens.padding)
                    .size(MainTheme.dimens.progressSize),
                color = MaterialTheme.colors.toThemeColor(),
                strokeWidth = MainTheme.dimens.progressStroke
            )
        }
    }
    /**
     * The AnimatedVisibilityScope receiver fits it to animated visibility content; it draws a
     * full-width divider at a fixed 44.dp thickness rather than a theme dimension.
     */
    val animatedLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        Divider(Modifier.fillMaxWidth(), thickness = 44.dp)
    }
}
