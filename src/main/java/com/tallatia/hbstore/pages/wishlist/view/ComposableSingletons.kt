/*
 * Holds three fixed composable lambdas, each kept as a val in its own nested object, so each is
 * built once when that object is first used and the same instance is returned after that. One
 * draws a right-pointing arrow image, one draws a separator and then a styled heading as lazy grid
 * item content, and one draws nothing. None of them keep state or read their parameters.
 */
package com.tallatia.hbstore.pages.wishlist.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.store.R

object ComposableSingletons {
    /**
     * The arrow's width is taken from the common horizontal padding dimension, and fillMaxHeight
     * stretches it to whatever height its parent allows.
     */
    object WishlistDraggableRowKt {
        // The passed modifier is ignored; the arrow always uses its own sizing.
        val composableLambda: @Composable (Modifier) -> Unit = { _ ->
            Image(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.common_horizontal_padding))
                    .fillMaxHeight()
            )
        }
    }

    object WishlistMainScreen {
        /**
         * Runs with LazyGridItemScope as receiver, so it can only be used as grid item content;
         * the separator comes first, so it sits above the heading text, which is padded on all
         * sides.
         */
        val composableLambda: @Composable LazyGridItemScope.() -> Unit = {
            GeneralSeparator()
            val title = stringResource(R.string.manage_multiple_wishlists)
            val typography = MainTheme.typography
            val style = typography.SubHeadMedium
            val secondary = getSecondary(MaterialTheme.colors)
            Text(
                text = title,
                modifier = Modifier.padding(
                    MainTheme.dimensions.Spacing16
                ),
                color = secondary,
                style = style
            )
        }
    }

    object WishlistRowKt {
        // Renders nothing.
        val composableLambda: @Composable (Modifier) -> Unit = { _ -> }
    }
}
