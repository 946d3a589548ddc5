/*
 * Draws a Painter inside a layout node, scaled by a ContentScale, offset by an Alignment and drawn
 * with an alpha and an optional ColorFilter; the node's own content is then drawn on top.
 * Measurement and intrinsic queries first pass the incoming constraints through z2, which turns
 * the painter's intrinsic size into minimum sizes. The result is that the layout grows toward the
 * scaled image while staying inside the constraints. w2 is the scaling step that both draw and
 * measure use, so the drawn size matches the measured size. The five fields hold the current
 * drawing state, and the setters at the end replace them one at a time.
 */
package coil3.compose.internal

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.geometry.isUnspecified
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.times
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Constructor arguments only seed the mutable fields below, and draw and measure read those
 * fields, so a setter call takes effect on the next pass.
 */
internal class ContentPainterNode(
    painter: Painter,
    alignment: Alignment,
    contentScale: ContentScale,
    alpha: Float,
    colorFilter: ColorFilter?,
) : Modifier.Node(), DrawModifierNode, LayoutModifierNode {

    private var n: Painter = painter
    private var o: Alignment = alignment
    private var p: ContentScale = contentScale
    private var q: Float = alpha
    private var r: ColorFilter? = colorFilter

    /**
     * False opts out of Compose's automatic invalidation when the node is updated, and the setters
     * below request nothing themselves.
     */
    override val shouldAutoInvalidate: Boolean get() = false

    override fun ContentDrawScope.draw() {
        // Compute the draw size based on the intrinsic size.
        val drawSize = w2(size)

        // Offset the content to the alignment.
        val (dx, dy) = o.align(
            size = drawSize.i(),
            space = size.i(),
            layoutDirection = layoutDirection,
        )

        val drawDx = dx.toFloat()
        val drawDy = dy.toFloat()

        // The translate is undone in finally, so drawContent and anything drawn after it are not
        // shifted even if the painter throws. Example: a cropping scale gives drawSize 600x300 in
        // a 300x300 space, and centred alignment then gives dx = (300 - 600) / 2 = -150, so the
        // image overhangs both sides equally.
        drawContext.transform.translate(drawDx, drawDy)
        try {
            // Draw the painter onto the draw scope's canvas.
            with(n) {
                draw(drawSize, q, r)
            }
        } finally {
            drawContext.transform.translate(-drawDx, -drawDy)
        }
        // Children draw after the painter, so they appear above the image.
        drawContent()
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // Modify the incoming constraints to have a finite size, if possible.
        val modifiedConstraints = z2(constraints)

        // The measured width and height must be within the modified constraints.
        val placeable = measurable.measure(modifiedConstraints)
        return layout(
            width = placeable.width,
            height = placeable.height,
        ) {
            placeable.placeRelative(0, 0)
        }
    }

    /**
     * The result keeps the incoming max values and only raises minWidth and minHeight. Those
     * values are clamped by constrainWidth and constrainHeight, so they never leave the original
     * range. Example: fixed width 200, height 0..400, intrinsic size 100x50 and Fit give a target
     * of 200x400. w2 scales by min(2, 8) = 2 to 200x100, so the result is width 200 and height
     * 100..400.
     */
    private fun z2(constraints: Constraints): Constraints {
        // Return early if the constraints are entirely fixed.
        if (constraints.hasFixedWidth && constraints.hasFixedHeight) {
            return constraints
        }

        val isBounded = constraints.hasBoundedWidth && constraints.hasBoundedHeight
        val intrinsicSize = n.intrinsicSize
        val hasIntrinsics = intrinsicSize.isSpecified

        if (!hasIntrinsics) {
            // Without an intrinsic size, fill the bounded constraints.
            return if (isBounded) {
                constraints.copy(
                    minWidth = constraints.maxWidth,
                    minHeight = constraints.maxHeight,
                )
            } else {
                // With either side unbounded there is no finite box to fill, so the constraints
                // pass through unchanged.
                constraints
            }
        }

        val constrainedWidth: Float
        val constrainedHeight: Float
        // When one side is fixed and both sides are bounded, the whole box is the target, and w2
        // decides how much of it the scaled image takes.
        if (isBounded && (constraints.hasFixedWidth || constraints.hasFixedHeight)) {
            // Use the max width and height of the constraints.
            constrainedWidth = constraints.maxWidth.toFloat()
            constrainedHeight = constraints.maxHeight.toFloat()
        } else {
            // Otherwise, use the intrinsic width and height.
            val intrinsicWidth = intrinsicSize.width
            val intrinsicHeight = intrinsicSize.height

            // Fall back to the min width if the intrinsic width isn't finite.
            constrainedWidth = if (!intrinsicWidth.isInfinite() && !intrinsicWidth.isNaN()) {
                constraints.c(intrinsicWidth)
            } else {
                constraints.minWidth.toFloat()
            }

            // Fall back to the min height if the intrinsic height isn't finite.
            constrainedHeight = if (!intrinsicHeight.isInfinite() && !intrinsicHeight.isNaN()) {
                constraints.b(intrinsicHeight)
            } else {
                constraints.minHeight.toFloat()
            }
        }

        // Scale the size with the content scale.
        val scaledSize = w2(Size(constrainedWidth, constrainedHeight))

        // Use the scaled size as the minimum size, within the constraints.
        return constraints.copy(
            minWidth = constraints.constrainWidth(scaledSize.width.roundToInt()),
            minHeight = constraints.constrainHeight(scaledSize.height.roundToInt()),
        )
    }

    /**
     * Non-finite intrinsic dimensions are replaced by the matching dstSize dimension. If the scale
     * factor comes out non-finite, for instance for a zero-width intrinsic size under a fitting
     * scale, dstSize itself is returned. Example: intrinsic size 100x50 fitted into 300x300 with
     * Fit scales by 3 to 300x150.
     */
    private fun w2(dstSize: Size): Size {
        // An empty destination, with either side zero or negative, yields Size.Zero before the
        // painter is consulted.
        return if (dstSize.isEmpty()) {
            Size.Zero
        } else {
            val srcSize = n.intrinsicSize
            if (srcSize.isUnspecified) {
                return dstSize
            } else {
                val intrinsicWidth = srcSize.width
                val intrinsicHeight = srcSize.height
                val srcWidth = if (!intrinsicWidth.isInfinite() && !intrinsicWidth.isNaN()) intrinsicWidth else dstSize.width
                val srcHeight = if (!intrinsicHeight.isInfinite() && !intrinsicHeight.isNaN()) intrinsicHeight else dstSize.height
                val requestedSrcSize = Size(srcWidth, srcHeight)
                val scaleFactor = p.computeScaleFactor(requestedSrcSize, dstSize)
                val scaleX = scaleFactor.scaleX
                val scaleY = scaleFactor.scaleY
                return if (!scaleX.isInfinite() && !scaleX.isNaN()) {
                    if (!scaleY.isInfinite() && !scaleY.isNaN()) {
                        scaleFactor * requestedSrcSize
                    } else {
                        dstSize
                    }
                } else {
                    dstSize
                }
            }
        }
    }

    // Measures the content against the modified height constraints and scales
    // the result with the content scale.
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int,
    ): Int {
        // Only a painter with a specified intrinsic size changes the answer; otherwise the child's
        // value is returned as is.
        if (n.intrinsicSize.isSpecified) {
            val constraints = Constraints(maxHeight = height)
            val modifiedConstraints = z2(constraints)
            val maxHeight = modifiedConstraints.maxHeight
            val intrinsicWidth = measurable.maxIntrinsicWidth(maxHeight)
            val scaledSize = w2(Size(intrinsicWidth.toFloat(), height.toFloat()))
            // Taking the larger value keeps the answer from ever falling below what the child
            // reports.
            return max(scaledSize.width.roundToInt(), intrinsicWidth)
        } else {
            return measurable.maxIntrinsicWidth(height)
        }
    }

    // See `maxIntrinsicWidth` comment for an explanation of how this is calculated.
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int,
    ): Int {
        if (n.intrinsicSize.isSpecified) {
            val constraints = Constraints(maxWidth = width)
            val modifiedConstraints = z2(constraints)
            val maxWidth = modifiedConstraints.maxWidth
            val intrinsicHeight = measurable.maxIntrinsicHeight(maxWidth)
            val scaledSize = w2(Size(width.toFloat(), intrinsicHeight.toFloat()))
            return max(scaledSize.height.roundToInt(), intrinsicHeight)
        } else {
            return measurable.maxIntrinsicHeight(width)
        }
    }

    // See `maxIntrinsicWidth` comment for an explanation of how these calculations work.
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int,
    ): Int {
        if (n.intrinsicSize.isSpecified) {
            val constraints = Constraints(maxHeight = height)
            val modifiedConstraints = z2(constraints)
            val maxHeight = modifiedConstraints.maxHeight
            val intrinsicWidth = measurable.minIntrinsicWidth(maxHeight)
            val scaledSize = w2(Size(intrinsicWidth.toFloat(), height.toFloat()))
            return max(scaledSize.width.roundToInt(), intrinsicWidth)
        } else {
            return measurable.minIntrinsicWidth(height)
        }
    }

    /**
     * This mirrors minIntrinsicWidth with the axes swapped: width bounds the constraints, the
     * child's min intrinsic height is scaled together with that width, and the larger height is
     * returned.
     */
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int,
    ): Int {
        if (n.intrinsicSize.isSpecified) {
            val constraints = Constraints(maxWidth = width)
            val modifiedConstraints = z2(constraints)
            val maxWidth = modifiedConstraints.maxWidth
            val intrinsicHeight = measurable.minIntrinsicHeight(maxWidth)
            val scaledSize = w2(Size(width.toFloat(), intrinsicHeight.toFloat()))
            return max(scaledSize.height.roundToInt(), intrinsicHeight)
        } else {
            return measurable.minIntrinsicHeight(width)
        }
    }

    fun x2(): Painter {
        return n
    }

    /**
     * Each setter only replaces the stored value, and the next draw or measure reads it.
     */
    fun D2(n: Painter) {
        this.n = n
    }

    fun A2(o: Alignment) {
        this.o = o
    }

    fun C2(p: ContentScale) {
        this.p = p
    }

    fun d(q: Float) {
        this.q = q
    }

    fun B2(r: ColorFilter?) {
        this.r = r
    }
}
