/*
 * Splits the screen width, less Spacing16 on each side, into two column widths. The start column
 * takes 20% of that width, cut to whole dp but never below 140dp, and the end column takes the
 * rest.
 */
package com.tallatia.hbstore.compose.helper

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme

private val minOptionWidth = 140.dp

@Composable
fun getOptionRowWidthPair(): Pair<Dp, Dp> {
    val maxWidth = LocalConfiguration.current.screenWidthDp.dp - MainTheme.dimensions.Spacing16 * 2
    // For example, a 900dp width gives 180dp and 720dp, while a 500dp width gives 140dp and 360dp.
    val startWidth = maxOf(
        a = (maxWidth * 0.2f).value.toInt().dp,
        b = minOptionWidth
    )
    val endWidth = maxWidth - startWidth
    return Pair(startWidth, endWidth)
}
