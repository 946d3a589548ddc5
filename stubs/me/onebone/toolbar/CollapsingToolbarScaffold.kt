// Stand-in for onebone's compose-collapsing-toolbar (me.onebone:toolbar-compose, not served): the members the app calls.
// A real collapsing toolbar: its height runs between its smallest and tallest child, scrolling the body up collapses
// it first (ScrollStrategy.ExitUntilCollapsed), scrolling down past the body's top expands it again.
package me.onebone.toolbar

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.tween
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Only ExitUntilCollapsed exists here, so scrollStrategy changes nothing; the library also has
 * EnterAlways and EnterAlwaysCollapsed.
 */
enum class ScrollStrategy { ExitUntilCollapsed }

@Stable
class CollapsingToolbarState(initial: Int = Int.MAX_VALUE) : ScrollableState {
    var height: Int by mutableIntStateOf(initial)
        private set
    var minHeight: Int by mutableIntStateOf(0)
        private set
    var maxHeight: Int by mutableIntStateOf(Int.MAX_VALUE)
        private set

    /** 0 when fully collapsed, 1 when fully expanded. */
    val progress: Float
        get() = if (maxHeight <= minHeight) 0f
        else ((height - minHeight).toFloat() / (maxHeight - minHeight)).coerceIn(0f, 1f)

    private var deferred = 0f
    private val scrollableState = ScrollableState { delta ->
        val consumed = if (delta < 0) max(minHeight.toFloat() - height, delta) else min(maxHeight.toFloat() - height, delta)
        val total = consumed + deferred
        val whole = total.toInt()
        height += whole
        deferred = total - whole
        consumed
    }

    internal fun updateBounds(min: Int, max: Int) {
        if (minHeight != min) minHeight = min
        if (maxHeight != max) maxHeight = max
        val coerced = height.coerceIn(min, max)
        if (coerced != height) height = coerced
    }

    suspend fun expand(duration: Int = 200) = animateTo(maxHeight, duration)

    suspend fun collapse(duration: Int = 200) = animateTo(minHeight, duration)

    private suspend fun animateTo(target: Int, duration: Int) {
        scroll {
            val anim = AnimationState(height.toFloat())
            var previous = anim.value
            anim.animateTo(target.toFloat(), tween(duration)) {
                scrollBy(value - previous)
                previous = value
            }
        }
    }

    override val isScrollInProgress: Boolean get() = scrollableState.isScrollInProgress
    override fun dispatchRawDelta(delta: Float): Float = scrollableState.dispatchRawDelta(delta)
    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) =
        scrollableState.scroll(scrollPriority, block)
}

@Stable
class CollapsingToolbarScaffoldState(val toolbarState: CollapsingToolbarState)

@Composable
fun rememberCollapsingToolbarState(): CollapsingToolbarState = remember { CollapsingToolbarState() }

@Composable
fun rememberCollapsingToolbarScaffoldState(
    toolbarState: CollapsingToolbarState = rememberCollapsingToolbarState()
): CollapsingToolbarScaffoldState = remember(toolbarState) { CollapsingToolbarScaffoldState(toolbarState) }

private sealed class ToolbarChildData
private object PinData : ToolbarChildData()
private class ParallaxData(val ratio: Float) : ToolbarChildData()

private class ToolbarChildModifier(val data: ToolbarChildData) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = data
}

/**
 * The library's scope also offers Modifier.road, which this stub lacks.
 */
interface CollapsingToolbarScope {
    /** The child stays at the top of the toolbar while it collapses. */
    fun Modifier.pin(): Modifier = this.then(ToolbarChildModifier(PinData))

    /** The child moves up by [ratio] of the collapsed distance while the toolbar collapses. */
    fun Modifier.parallax(ratio: Float = 0.2f): Modifier = this.then(ToolbarChildModifier(ParallaxData(ratio)))
}

private object CollapsingToolbarScopeInstance : CollapsingToolbarScope

/**
 * Empty here; the library's scope gives Modifier.align for placing body children.
 */
interface CollapsingToolbarScaffoldScope

private object CollapsingToolbarScaffoldScopeInstance : CollapsingToolbarScaffoldScope

private class ExitUntilCollapsedConnection(
    private val state: CollapsingToolbarState,
    private val enabled: () -> Boolean
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        if (enabled() && available.y < 0) Offset(0f, state.dispatchRawDelta(available.y)) else Offset.Zero

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
        if (enabled() && available.y > 0) Offset(0f, state.dispatchRawDelta(available.y)) else Offset.Zero
}

@Composable
private fun CollapsingToolbar(
    state: CollapsingToolbarState,
    modifier: Modifier,
    content: @Composable CollapsingToolbarScope.() -> Unit
) {
    Layout(content = { CollapsingToolbarScopeInstance.content() }, modifier = modifier.clipToBounds()) { measurables, constraints ->
        val childConstraints = constraints.copy(minWidth = 0, minHeight = 0, maxHeight = Constraints.Infinity)
        val placeables = measurables.map { it.measure(childConstraints) }
        val minHeight = placeables.minOfOrNull { it.height } ?: 0
        val maxHeight = placeables.maxOfOrNull { it.height } ?: 0
        state.updateBounds(minHeight, maxHeight)
        val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = state.height.coerceIn(minHeight, maxHeight).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            placeables.forEachIndexed { i, placeable ->
                when (val data = measurables[i].parentData) {
                    is ParallaxData -> placeable.placeRelative(0, -((maxHeight - height) * data.ratio).roundToInt())
                    else -> placeable.placeRelative(0, 0)
                }
            }
        }
    }
}

@Composable
fun CollapsingToolbarScaffold(
    modifier: Modifier,
    state: CollapsingToolbarScaffoldState,
    scrollStrategy: ScrollStrategy,
    enabled: Boolean = true,
    toolbarModifier: Modifier = Modifier,
    toolbar: @Composable CollapsingToolbarScope.() -> Unit,
    body: @Composable CollapsingToolbarScaffoldScope.() -> Unit
) {
    val toolbarState = state.toolbarState
    val enabledNow by androidx.compose.runtime.rememberUpdatedState(enabled)
    val connection = remember(toolbarState, scrollStrategy) { ExitUntilCollapsedConnection(toolbarState) { enabledNow } }
    Layout(
        content = {
            CollapsingToolbar(toolbarState, toolbarModifier, toolbar)
            CollapsingToolbarScaffoldScopeInstance.body()
        },
        modifier = modifier.nestedScroll(connection)
    ) { measurables, constraints ->
        val toolbarPlaceable = measurables[0].measure(constraints.copy(minWidth = 0, minHeight = 0))
        // The body gets the height left below the collapsed toolbar.
        val bodyConstraints = constraints.copy(
            minWidth = 0, minHeight = 0,
            maxHeight = (constraints.maxHeight - toolbarState.minHeight).coerceAtLeast(0)
        )
        val bodyPlaceables = measurables.drop(1).map { it.measure(bodyConstraints) }
        val toolbarHeight = toolbarPlaceable.height
        val width = max(toolbarPlaceable.width, bodyPlaceables.maxOfOrNull { it.width } ?: 0)
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = max(toolbarHeight, bodyPlaceables.maxOfOrNull { it.height } ?: 0)
            .coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            bodyPlaceables.forEach { it.placeRelative(0, toolbarHeight) }
            toolbarPlaceable.placeRelative(0, 0)
        }
    }
}
