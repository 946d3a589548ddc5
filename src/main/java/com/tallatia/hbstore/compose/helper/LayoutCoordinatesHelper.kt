/*
 * Holds layout helpers for views that mix Compose with Android Views. One computes banner sizes
 * from the container width and the screen width. A pointer modifier stops an Android parent view
 * from stealing horizontal drags. Two checks compare a composable's window bounds with the visible
 * rectangle of a given View, to test whether it is fully inside that View or entirely above it.
 * Both checks return false when the node is detached or the View has no visible area.
 */
package com.tallatia.hbstore.compose.helper

import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.homePage.model.BannerItemSize
import kotlin.math.abs
import kotlin.math.floor

@Composable
fun calculateTabletBannerListSize(
    containerWidth: Dp,
    aspectRatio: Float = 1.2f,
    itemSpacing: Dp = MainTheme.dimensions.Spacing16,
    maxHeight: Dp = 425.dp,
    minHeightFactor: Float = 0.8f,
    columnsFactor: Float = 1.2f
): BannerItemSize {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp

    val calculatedWidthHeight = containerWidth * minHeightFactor
    // Takes out the spacing between the whole columns, plus one extra Spacing16 for the outer
    // edge, then divides the remaining width by the fractional column count.
    val adjustedScreenWidth =
        screenWidth - (itemSpacing * floor(columnsFactor) + MainTheme.dimensions.Spacing16)
    val calculatedScreenWidth = (adjustedScreenWidth / columnsFactor) * aspectRatio

    // The smallest of the three limits wins. For example, a 500dp container gives 400dp, which is
    // below the 425dp cap. Height 360dp with aspectRatio 1.2 gives width 300dp.
    val height = minOf(maxHeight, calculatedWidthHeight, calculatedScreenWidth)
    return BannerItemSize(
        width = height / aspectRatio,
        height = height
    )
}

// Keeps the parent view from taking over horizontal drags
fun Modifier.disallowParentIntercept(view: View): Modifier {
    return this.pointerInput(Unit) {
        awaitEachGesture {
            // Passing requireUnconsumed = false lets tracking start even when a child has already
            // consumed the down event.
            var dragEvent: PointerInputChange = awaitFirstDown(requireUnconsumed = false)
            do {
                val event: PointerEvent = awaitPointerEvent()
                val dragEventChange: PointerInputChange? =
                    event.changes.firstOrNull { it.id == dragEvent.id }
                // Only the pointer that went down first is followed. The gesture ends once that
                // pointer lifts or disappears from the event.
                if (dragEventChange?.pressed == true) {
                    dragEvent = dragEventChange
                    val dragAmount = dragEvent.previousPosition - dragEvent.position
                    // Each move where horizontal travel beats vertical travel sends the request
                    // again, while vertical moves leave the parent free to scroll.
                    if (abs(dragAmount.x) > abs(dragAmount.y)) {
                        view.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                } else {
                    break
                }
            } while (true)
        }
    }
}

fun LayoutCoordinates.isFullyVisible(view: View): Boolean {
    if (!isAttached) return false

    val listenerBounds = Rect()
    // getGlobalVisibleRect returns false when no part of the View is visible, so a hidden View
    // never counts as containing the node.
    if (!view.getGlobalVisibleRect(listenerBounds)) return false

    val viewBounds = boundsInWindow()
    return (
            viewBounds.top >= listenerBounds.top
                    && viewBounds.left >= listenerBounds.left
                    && viewBounds.right <= listenerBounds.right
                    && viewBounds.bottom <= listenerBounds.bottom
            )
}

fun LayoutCoordinates.isAboveView(view: View): Boolean {
    if (!isAttached) return false

    val listenerBounds = Rect()
    if (!view.getGlobalVisibleRect(listenerBounds)) return false

    val viewBounds = boundsInWindow()
    // This is true only when the node's bottom edge is at or above the View's visible top, meaning
    // no part of the node overlaps it.
    return (
            viewBounds.bottom <= listenerBounds.top
            )
}
