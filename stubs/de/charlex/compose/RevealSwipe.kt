// Stand-in for the RevealSwipe library (de.charlex.compose:revealswipe, not served): the members the app calls.
// A real swipe-to-reveal row: the content follows a horizontal drag in the allowed directions up to maxRevealDp,
// settles open or closed when released, and a tap on the revealed background calls onBackClick.
package de.charlex.compose

import androidx.compose.animation.core.animate
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * RevealSwipe writes maxRevealDp, converted to pixels, into RevealState on each composition; drags
 * then shift its offset, clamped to the directions allowed. On release, a fling faster than 1000
 * px/s, or a pull past half the reveal width, picks the target. For example, 75dp at density 2
 * gives 150px, so a slow release at -80 opens FullyRevealedEnd. animateTo sets currentValue only
 * after its animation ends. Both moves go through one MutatorMutex, so a new drag or animation
 * cancels the one running.
 */
enum class RevealDirection { StartToEnd, EndToStart }

enum class RevealValue { Default, FullyRevealedEnd, FullyRevealedStart }

@Stable
class RevealState(initialValue: RevealValue) {
    var currentValue by mutableStateOf(initialValue)
        private set
    internal var offset by mutableFloatStateOf(0f)
    internal var maxRevealPx = 0f
    private val mutex = MutatorMutex()

    internal fun offsetOf(value: RevealValue) = when (value) {
        RevealValue.Default -> 0f
        RevealValue.FullyRevealedEnd -> -maxRevealPx
        RevealValue.FullyRevealedStart -> maxRevealPx
    }

    internal suspend fun dragBy(delta: Float, min: Float, max: Float) = mutex.mutate {
        offset = (offset + delta).coerceIn(min, max)
    }

    suspend fun animateTo(targetValue: RevealValue) = mutex.mutate {
        animate(offset, offsetOf(targetValue)) { value, _ -> offset = value }
        currentValue = targetValue
    }
}

/** Closes the row. */
suspend fun RevealState.reset() = animateTo(RevealValue.Default)

@Composable
fun rememberRevealState(initialValue: RevealValue = RevealValue.Default): RevealState =
    remember { RevealState(initialValue) }

@Composable
fun RevealSwipe(
    modifier: Modifier = Modifier,
    enableSwipe: Boolean = true,
    onBackClick: () -> Unit = {},
    maxRevealDp: Dp = 75.dp,
    directions: Set<RevealDirection> = setOf(RevealDirection.StartToEnd, RevealDirection.EndToStart),
    shape: Shape = MaterialTheme.shapes.medium,
    backgroundCardStartColor: Color = MaterialTheme.colors.secondaryVariant,
    backgroundCardEndColor: Color = MaterialTheme.colors.secondary,
    state: RevealState = rememberRevealState(),
    hiddenContentEnd: @Composable RowScope.() -> Unit = {},
    hiddenContentStart: @Composable RowScope.() -> Unit = {},
    content: @Composable (Shape) -> Unit
) {
    val maxRevealPx = with(LocalDensity.current) { maxRevealDp.toPx() }
    state.maxRevealPx = maxRevealPx
    val min = if (RevealDirection.EndToStart in directions) -maxRevealPx else 0f
    val max = if (RevealDirection.StartToEnd in directions) maxRevealPx else 0f
    val scope = rememberCoroutineScope()
    val dragState = rememberDraggableState { delta -> scope.launch { state.dragBy(delta, min, max) } }
    Box(modifier) {
        val offset = state.offset
        if (offset != 0f) {
            Row(
                modifier = Modifier
                    .matchParentSize()
                    .background(if (offset < 0) backgroundCardEndColor else backgroundCardStartColor, shape)
                    .clickable { onBackClick() },
                horizontalArrangement = if (offset < 0) Arrangement.End else Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (offset < 0) hiddenContentEnd() else hiddenContentStart()
            }
        }
        Box(
            Modifier
                .offset { IntOffset(state.offset.roundToInt(), 0) }
                .draggable(
                    state = dragState,
                    orientation = Orientation.Horizontal,
                    enabled = enableSwipe,
                    onDragStopped = { velocity ->
                        // Settles on the side the row was pulled past half way, or flung towards.
                        val current = state.offset
                        val target = when {
                            velocity < -1000f -> if (current <= 0 && min < 0) RevealValue.FullyRevealedEnd else RevealValue.Default
                            velocity > 1000f -> if (current >= 0 && max > 0) RevealValue.FullyRevealedStart else RevealValue.Default
                            current < 0 && -current > maxRevealPx / 2 -> RevealValue.FullyRevealedEnd
                            current > 0 && current > maxRevealPx / 2 -> RevealValue.FullyRevealedStart
                            else -> RevealValue.Default
                        }
                        state.animateTo(target)
                    }
                )
        ) {
            content(shape)
        }
    }
}
