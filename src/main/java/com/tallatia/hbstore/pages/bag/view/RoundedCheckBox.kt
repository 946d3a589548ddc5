/*
 * Draws a round checkbox on a Compose Canvas as a bordered ring, a filled disc and a tick, then
 * erases the inner area with a cleared circle while unchecked. RoundCheckBox reads the colors from
 * RoundCheckBoxColors and keeps the clear radius as State. It adds click handling only when a
 * callback is given, then hands everything to drawRoundCheckBox.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.ripple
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

private val DefaultSize = 30.dp
private val DefaultBorderWidth = 2.dp
private val DefaultOffset = 10.dp
private val DefaultPadding = 2.dp


@Composable
fun RoundCheckBox(
	checked: Boolean,
	onCheckedChange: ((Boolean) -> Unit)?,
	modifier: Modifier = Modifier,
	borderWidth: Dp = DefaultBorderWidth,
	offset: Dp = DefaultOffset,
	tickWidth: Float = 5F,
	enabled: Boolean = true,
	colors: RoundCheckBoxColors = RoundCheckBoxDefaults.colors(),
	interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
	// Checked gives 0dp, so nothing is erased. Unchecked gives the fill radius, e.g. 10dp - 2dp/2
	// = 9dp with the defaults, which is the ring's inner edge. The zero-length tween makes the
	// switch immediate.
	val clearRadius = animateDpAsState(
		targetValue = if (checked) 0.dp else offset - (borderWidth / 2),
		animationSpec = tween(
			durationMillis = 0, easing = LinearEasing
		), label = "checkbox animation"
	)

	// drawRoundCheckBox reads only this paint's color. The tick's stroke width comes from
	// tickWidth.
	val paint = Paint()
	paint.color = colors.roundCheckBoxTickColor().value
	paint.strokeCap = StrokeCap.Round
	paint.strokeWidth = 10f

	val roundCheckboxColor = colors.roundCheckBoxColors(enabled, checked)
	val borderColor = colors.roundCheckBoxBorderColor(enabled, checked)

	// With a null callback the box is display-only: no toggle, ripple or checkbox role. The
	// unbounded ripple reaches offset * 2, 20dp with the defaults.
	val toggleableModifier =
		if (onCheckedChange != null) {
			Modifier.toggleable(
				value = checked,
				interactionSource = interactionSource,
				indication = ripple(bounded = false, radius = offset * 2),
				enabled = enabled,
				role = Role.Checkbox,
				onValueChange = onCheckedChange,
			)
		} else {
			Modifier
		}

	// Padding comes before size, so the 30dp drawing area sits inside a 34dp box. The offscreen
	// layer makes BlendMode.Clear erase only this layer's pixels rather than everything beneath
	// it.
	Canvas(
		modifier.then(
			toggleableModifier
				.wrapContentSize(Alignment.Center)
				.padding(DefaultPadding)
				.size(DefaultSize)
				.graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
		)
	) {
		drawRoundCheckBox(
			borderColor = borderColor,
			offset = offset,
			borderWidth = borderWidth,
			roundCheckboxColor = roundCheckboxColor,
			paint = paint,
			tickWidth = tickWidth,
			clearRadius = clearRadius
		)
	}
}

/**
 * Reading the State inside the draw lambda lets a radius change trigger a redraw without
 * recomposition.
 */
private fun getDpValue(clearRadius: State<Dp>): Dp = clearRadius.value

private fun DrawScope.drawRoundCheckBox(
	borderColor: State<Color>,
	offset: Dp,
	borderWidth: Dp,
	roundCheckboxColor: State<Color>,
	paint: Paint,
	tickWidth: Float,
	clearRadius: State<Dp>
) {
	// The stroke is centred on the offset radius, so the ring spans offset ± borderWidth/2, 9dp to
	// 11dp by default.
	drawCircle(
		color = borderColor.value,
		radius = offset.toPx(),
		style = Stroke(width = borderWidth.toPx())
	)

	// The fill stops at the ring's inner edge, so it never covers the border.
	drawCircle(
		color = roundCheckboxColor.value,
		radius = offset.toPx() - (borderWidth.toPx() / 2),
		style = Fill
	)

	val path = Path()
	path.moveTo(x = (size.width * 2 / 3), y = size.height)
	path.lineTo(
		x = size.width - (size.width / 6),
		y = (size.height + (size.height / 4))
	)
	path.lineTo(
		x = (size.width + ((size.width * 3) / (2 * 4))),
		y = (size.height * 6) / (2 * 4)
	)
	// Resetting the path after drawing leaves it empty.
	drawPath(path = path, style = Stroke(width = tickWidth), color = paint.color)
	path.reset()

	// Clears the inner area with an animated radius, hiding the fill while unchecked
	drawCircle(
		color = Color.White,
		radius = getDpValue(clearRadius).toPx(),
		style = Fill,
		blendMode = BlendMode.Clear
	)
}
