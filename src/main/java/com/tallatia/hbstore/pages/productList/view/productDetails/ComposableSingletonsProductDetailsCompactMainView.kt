/*
 * Holds top-level composable lambdas with a LazyItemScope receiver, so each can run only as
 * content inside a lazy list item. Being vals, each lambda is created once and reused by every
 * caller.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.GeneralSeparator

/**
 * The top gap comes from the theme's Spacing12 dimension, so it follows MainTheme rather than a
 * fixed dp.
 */
val paddedSeparatorLambda: @Composable LazyItemScope.() -> Unit = {
    GeneralSeparator(modifier = Modifier.padding(top = MainTheme.dimensions.Spacing12))
}

val separatorLambda: @Composable LazyItemScope.() -> Unit = {
    GeneralSeparator()
}

val spacedSeparatorLambda: @Composable LazyItemScope.() -> Unit = {
    GeneralSeparator()
}

/**
 * Adds 85dp of empty vertical space and draws nothing.
 */
val spacerLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(85.dp))
}
