/*
 * Draws a round checkbox on a Canvas, in order: an outer ring in the border color, a filled disc
 * in the box color, then a tick path. Last it clears a transparent disc whose radius depends on
 * the checked flag, which hides the fill and the tick while the box is unchecked. RoundCheckBox
 * resolves the colors into State objects and builds the toggle and sizing modifiers, then hands
 * them to drawCheckBox.
 */
package com.quarelix.android.hbx.bag.view.roundedCheckbox

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val DefaultOffset = 2.dp
/**
 * Used as the radius of the outer ring and, doubled, as the ripple radius.
 */
private val DefaultBorderWidth = 10.dp
private val DefaultPadding = 2.dp
private val DefaultSize = 30.dp
/**
 * Width in pixels, passed straight to Stroke when the tick is drawn.
 */
private const val DefaultStrokeWidth =5f


@Composable
fun RoundCheckBox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    offset: Dp = DefaultOffset,
    borderWidth: Dp = DefaultBorderWidth,
    tickStrokeWidth: Float = DefaultStrokeWidth,
    enabled: Boolean = true,
    colors: RoundCheckBoxColors = RoundCheckBoxDefaults.colors(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {

    // Radius of the cleared disc. When checked it is 0, so nothing is erased. When unchecked it is
    // borderWidth minus offset/2, which is 9dp with the defaults and matches the inner fill, so
    // the fill and tick vanish but the ring stays. The tween has a zero duration, so the value
    // jumps straight to its target.
    val offsetAnimation = animateDpAsState(
        targetValue = if (checked) 0.dp else (borderWidth - (offset / 2)),
        animationSpec = tween(durationMillis = 0, easing = FastOutSlowInEasing),
        label = "checkbox animation",
    )

    val paint = Paint().also {
        it.color = colors.roundCheckBoxTickColor().value
        it.strokeCap = StrokeCap.Round
        it.strokeWidth = 10f
    }

    val boxColor = colors.roundCheckBoxColors(isEnabled = enabled, isChecked = checked)
    val borderColor =
        colors.roundCheckBoxBorderColor(isEnabled = enabled, isChecked = checked)

    // Without a callback the box is still drawn, but it is not clickable and has no checkbox role
    // or ripple.
    val toggleableModifier = if (onCheckedChange != null) {
        Modifier.toggleable(
            value = checked,
            interactionSource = interactionSource,
            indication = rememberRipple(bounded = false, radius = (2 * borderWidth)),
            enabled = enabled,
            role = Role.Checkbox,
            onValueChange = onCheckedChange
        )
    } else {
        Modifier
    }

    // Offscreen compositing makes BlendMode.Clear erase only this canvas's own pixels, leaving
    // visible whatever lies behind it.
    val finalModifier = modifier.then(
        toggleableModifier
            .wrapContentSize(Alignment.Center)
            .padding(DefaultPadding)
            .size(DefaultSize)
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    )

    Canvas(modifier = finalModifier) {
        drawCheckBox(
            borderColor = borderColor,
            borderWidth = borderWidth,
            offset = offset,
            boxColor = boxColor,
            paint = paint,
            tickStrokeWidth = tickStrokeWidth,
            offsetAnimation = offsetAnimation
        )
    }
}

/**
 * Reading the State inside the draw scope means a change in radius redraws the canvas.
 */
private val State<Dp>.dp: Dp
    get() = value

private fun DrawScope.drawCheckBox(
    borderColor: State<Color>,
    borderWidth: Dp,
    offset: Dp,
    boxColor: State<Color>,
    paint: Paint,
    tickStrokeWidth: Float,
    offsetAnimation: State<Dp>
) {
    // The stroke is centered on the radius. With the defaults, radius 10dp and width 2dp, the ring
    // spans 9dp to 11dp from the center.
    drawCircle(
        color = borderColor.value,
        radius = borderWidth.toPx(),
        style = Stroke(width = offset.toPx())
    )

    // Radius borderWidth minus offset/2, 9dp by default, so the disc meets the inner edge of the
    // ring.
    drawCircle(
        color = boxColor.value,
        radius = borderWidth.toPx() - (offset.toPx() / 2),
        style = Fill
    )

    val path = Path()
    // The tick points are fractions of the center. In the 30dp canvas the center is 15dp, so the
    // tick runs from (10, 15) down to (12.5, 18.75), then up to (20.625, 11.25), in dp.
    path.moveTo(center.x * 2 / 3 , center.y)
    path.lineTo(center.x - (center.x / 6) , center.y + center.y / 4)
    path.lineTo(center.x + center.x * (3f / 8) , center.y * (6f / 8))

    drawPath(
        path = path,
        color = paint.color,
        style = Stroke(width = tickStrokeWidth)
    )
    path.reset()

    // Clears the inner area while unchecked so the tick is hidden
    drawCircle(
        color = Color.Transparent,
        radius = offsetAnimation.dp.toPx(),
        style = Fill,
        blendMode = BlendMode.Clear
    )
}
