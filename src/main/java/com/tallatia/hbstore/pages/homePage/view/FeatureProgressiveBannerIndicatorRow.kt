/*
 * Draws a centered row of banner indicators, one per item. The active item gets a thin linear
 * progress bar, and every other item gets a RowInactiveIndicator. The composable works out the row
 * width and passes its LazyRow scope to buildIndicatorItems. buildIndicatorItems calls the
 * provider lambdas only while composing the active item. For video banners, it replaces
 * progressProvider's value with playback position over the item's duration.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator

@Composable
fun FeatureProgressiveBannerIndicatorRow(
    constrainWidth: Boolean,
    itemCount: Int,
    activeIndex: Int,
    isVideo: Boolean,
    videoPlaybackPositionProvider: () -> Long,
    durationListProvider: () -> List<Float>,
    progressProvider: () -> Float,
    fallbackDuration: Float
) {

    val configuration = LocalConfiguration.current
    // The 640dp cap applies only when constrainWidth is true and the screen is wider than that.
    // For example, an 800dp screen gives 640dp and a 400dp screen keeps 400dp.
    val width = if (constrainWidth && configuration.screenWidthDp.dp > 640.dp) 640.dp else configuration.screenWidthDp.dp

    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        LazyRow(
            modifier = Modifier.width(width),
            horizontalArrangement = Arrangement.spacedBy(
                MainTheme.dimensions.Spacing16,
                Alignment.CenterHorizontally
            )
        ) {
            buildIndicatorItems(
                itemCount,
                activeIndex,
                videoPlaybackPositionProvider,
                durationListProvider,
                progressProvider,
                isVideo,
                fallbackDuration,
                width,
                this
            )
        }
    }
}

private fun buildIndicatorItems(
    itemCount: Int,
    activeIndex: Int,
    videoPlaybackPositionProvider: () -> Long,
    durationListProvider: () -> List<Float>,
    progressProvider: () -> Float,
    isVideo: Boolean,
    fallbackDuration: Float,
    rowWidth: Dp,
    scope: LazyListScope
) {
    scope.items(itemCount) {
        if (it == activeIndex) {
            // These providers are invoked only for the item whose index equals activeIndex, so an
            // activeIndex outside 0 until itemCount means none of them is read.
            val playbackPosition = videoPlaybackPositionProvider()
            val durationList = durationListProvider()
            var progress = progressProvider()
            // For videos, progress follows the playback position over the item's known duration
            if (isVideo) {
                // A missing duration entry falls back to fallbackDuration, which then forces zero
                // progress. A zero or negative duration also forces zero. Otherwise, position 3000
                // over duration 6000 gives 0.5, and position 9000 is clamped to 1.
                val duration = durationList.getOrNull(activeIndex) ?: fallbackDuration
                progress = if (duration > 0 && duration != fallbackDuration) {
                    (playbackPosition / duration).coerceIn(0F, 1F)
                } else 0F
            }

            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .width(indicatorWidth(rowWidth, itemCount))
                    .height(2.dp),
                color = MaterialTheme.colors.getPrimary(),
                backgroundColor = MaterialTheme.colors.getSeparator()
            )
        } else {
            // The flag is true for items before the active one and false for items after it.
            RowInactiveIndicator(
                indicatorWidth(rowWidth, itemCount),
                it < activeIndex
            )
        }
    }
}
