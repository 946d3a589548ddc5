/*
 * Draws a row of thin progress bars, one per feature item or per pair of items, for a home-page
 * carousel. RowIndicator works out how many slots there are and which one is current. The current
 * slot gets an animated RowIndicatorItem, and every other slot gets a static RowInactiveIndicator.
 * The animation pauses while the LazyListState is scrolling and writes the elapsed milliseconds
 * into the shared timeState. Completion is reported through onProgressReach, either when the video
 * finishes or, for items without a duration, when the bar fills.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.pages.homePage.model.FeatureItem
import kotlin.math.ceil
import timber.log.Timber

/**
 * A static 2dp bar: primary color marks a slot that has already been passed, separator color marks
 * one still ahead.
 */
@Composable
fun RowInactiveIndicator(
    width: Dp,
    isActive: Boolean
) {
    val modifier = Modifier
        .width(width)
        .height(2.dp)
        .clip(
            RoundedCornerShape(MainTheme.dimensions.Spacing4)
        )

    // The Row has no children; only its background color is drawn.
    Row(
        modifier = modifier.background(
            if (isActive) MaterialTheme.colors.getPrimary() else MaterialTheme.colors.getSeparator()
        )
    ) {

    }
}


@Composable
fun RowIndicator(
    modifier: Modifier,
    durationItems: List<FeatureItem>,
    firstVisibleIndex: Int,
    isPaired: Boolean,
    isSingle: Boolean,
    isVideoComplete: Boolean,
    lazyListState: LazyListState,
    timeState: MutableState<Int>,
    onProgressReach: (Long?) -> Unit
) {
    // In paired mode two items share one slot, so 5 items give ceil(2.5) = 3 slots.
    val itemCount = if (isPaired && !isSingle) {
        ceil(durationItems.size / 2.0).toInt()
    } else {
        durationItems.size
    }

    val activeIndicatorIndex = if (isPaired && !isSingle) {
        // The same halving maps the visible item onto a slot, so firstVisibleIndex 4 maps to slot
        // 2.
        ceil(firstVisibleIndex / 2.0).toInt()
    } else {
        firstVisibleIndex
    }



    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16)
    ) {
        items(itemCount) { index ->

            val config = LocalConfiguration.current
            // The width comes from the device configuration, not from the row's own measured size.
            val screenWidth = config.screenWidthDp.dp

            val width = indicatorWidth(screenWidth, itemCount)

            // Exactly one slot, the one at activeIndicatorIndex, animates; earlier slots draw filled
            // and later ones draw empty.
            if (index == activeIndicatorIndex){

                // a paired indicator lasts as long as the longer of its two items
                val maxVideoLength = if (isPaired && !isSingle) {
                    // Paired items cover entries index*2 and index*2+1; when the second is missing
                    // the lookup uses entries[index*2] alone.
                    if (index * 2 + 1 < durationItems.size) {
                        maxNullableFloat(durationItems[index * 2].duration, durationItems[index * 2 + 1].duration)
                    } else {
                        durationItems[index * 2].duration
                    }
                } else {
                    durationItems[index].duration

                }

                RowIndicatorItem(
                    width = width,
                    maxVideoLength = maxVideoLength,
                    isVideoComplete = isVideoComplete,
                    timeState,
                    lazyListState,
                ) {
                    // The Long parameter is not used here and is always passed as null.
                    onProgressReach(null)


                }


            } else {
                RowInactiveIndicator(
                    width = width,
                    isActive = index < activeIndicatorIndex
                )
            }



        }
    }
}

@Composable
fun RowIndicatorItem(
    width: Dp,
    maxVideoLength: Float?,
    isVideoComplete: Boolean,
    timeState: MutableState<Int>,
    lazyListState: LazyListState,
    onProgressReach: () -> Unit

) {



    val shouldStart = remember {
        mutableStateOf(false)
    }
    val animatedFloat = remember{ Animatable(0f) }
    val progressAnimation = animatedFloat.asState()

    // Items that have a duration report completion here, once the video reports it has finished,
    // rather than when the bar fills.
    LaunchedEffect(isVideoComplete){
        if (isVideoComplete){
            onProgressReach()
        }


    }

    // restart the progress over the remaining part of the known duration
    LaunchedEffect(key1 = maxVideoLength, key2 = isVideoComplete) {

        if (maxVideoLength != null){

            // The animation starts again from 0 whenever the duration or the completion flag
            // changes.
            animatedFloat.snapTo(0f)
            // tween takes milliseconds, so maxVideoLength is used as a length in milliseconds.
            animatedFloat.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    (maxVideoLength * (1-progressAnimation.value)).toInt()
                ),
                )



        }



    }


    // pause while the row is scrolled, resume afterwards; items without a duration use a default length
    LaunchedEffect(key1 = animatedFloat, key2 = lazyListState.isScrollInProgress) {


        // When scrolling starts, the elapsed time is saved, for example 5000 × 0.4 = 2000 ms. The
        // running animateTo is cancelled when this effect restarts.
        if (lazyListState.isScrollInProgress){
            shouldStart.value = false
            if (maxVideoLength != null){
                timeState.value =  (maxVideoLength * progressAnimation.value).toInt()

            }

        } else {
            shouldStart.value = true
            Timber.d("animation value = ${animatedFloat.value}")
            // This resumes from the current fraction over the time left. With 5000 ms at 0.4 that
            // is a 3000 ms tween, and with no duration it is 4000 × 0.6 = 2400 ms.
            animatedFloat.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    ((maxVideoLength ?: 4000).toFloat() * (1-progressAnimation.value)).toInt()
                ),
            )
        }

        // Only items without a duration finish here, when the bar reaches 1. Items with a duration
        // wait for isVideoComplete instead.
        if (animatedFloat.value == 1f){
            if (maxVideoLength == null) {

                onProgressReach()
            }

        }


    }

    LaunchedEffect(key1 = shouldStart) {


        shouldStart.value = true




    }


    // The bar's fill follows the animated fraction from 0 to 1.
    LinearProgressIndicator(
        progress = progressAnimation.value,

        modifier = Modifier
            .width(width)
            .height(2.dp)
            .clip(RoundedCornerShape(MainTheme.dimensions.Spacing4)),
        color = MaterialTheme.colors.getPrimary(),
        backgroundColor = MaterialTheme.colors.getSeparator(),
    )


}

/**
 * Returns null only when both values are null; otherwise a missing value counts as 0, so (null,
 * 3f) gives 3f.
 */
fun maxNullableFloat(first: Float?, second: Float?): Float? {
    if (first == null && second == null) return null
    val safeFirst = first ?: 0f
    val safeSecond = second ?: 0f
    return maxOf(safeFirst, safeSecond)
}

// screen width minus the side padding and the gaps, split evenly between the indicators
fun indicatorWidth(screenWidth: Dp, itemCount: Int) =
    (screenWidth - (16.dp * 2) - (16.dp * (itemCount - 1))) / itemCount - 1.dp
