/*
 * Holds shared LazyItemScope composable lambdas that draw GeneralSeparator with theme-based
 * insets, for use only as lazy list item content.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.GeneralSeparator

/**
 * Combines a Spacing12 top gap with a Spacing16 end inset, so the line stops short of the trailing
 * edge.
 */
val insetSeparatorLambda: @Composable LazyItemScope.() -> Unit = {
    GeneralSeparator(modifier = Modifier.padding(top = MainTheme.dimensions.Spacing12, end = MainTheme.dimensions.Spacing16))
}

/**
 * Uses only the Spacing16 end inset and adds no top gap of its own.
 */
val bottomInsetSeparatorLambda: @Composable LazyItemScope.() -> Unit = {
    GeneralSeparator(modifier = Modifier.padding(end = MainTheme.dimensions.Spacing16))
}

val trailingSeparatorLambda: @Composable LazyItemScope.() -> Unit = {
    GeneralSeparator(modifier = Modifier.padding(end = MainTheme.dimensions.Spacing16))
}
