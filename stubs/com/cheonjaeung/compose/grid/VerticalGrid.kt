// Stand-in for cheonjaeung's compose-grid (com.cheonjaeung.compose.grid, not served): the members the app calls.
// A real non-lazy vertical grid: the width is split into columns (a fixed count, or as many as fit a minimum
// size), items fill the cells row by row, and each row is as tall as its tallest item.
package com.cheonjaeung.compose.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density

interface SimpleGridCells {
    /** How many columns the available width holds, given the spacing between them. */
    fun Density.columnCount(availableWidth: Int, spacing: Int): Int

    /** Whether an item takes the whole cell width (true) or at most the cell width (false). */
    val fill: Boolean

    class Fixed(private val count: Int, override val fill: Boolean = true) : SimpleGridCells {
        init {
            require(count > 0) { "count must be positive" }
        }

        override fun Density.columnCount(availableWidth: Int, spacing: Int) = count
    }

    class Adaptive(private val minSize: Dp, override val fill: Boolean = true) : SimpleGridCells {
        override fun Density.columnCount(availableWidth: Int, spacing: Int): Int =
            ((availableWidth + spacing) / (minSize.roundToPx() + spacing)).coerceAtLeast(1)
    }
}

@Composable
fun VerticalGrid(
    columns: SimpleGridCells,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable () -> Unit
) {
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val hSpacing = horizontalArrangement.spacing.roundToPx()
        val vSpacing = verticalArrangement.spacing.roundToPx()
        if (!constraints.hasBoundedWidth) {
            throw IllegalStateException("VerticalGrid needs a bounded width")
        }
        val width = constraints.maxWidth
        val count = with(columns) { columnCount(width, hSpacing) }
        val cellWidth = ((width - hSpacing * (count - 1)) / count).coerceAtLeast(0)
        val itemConstraints = if (columns.fill) Constraints.fixedWidth(cellWidth)
        else Constraints(minWidth = 0, maxWidth = cellWidth)
        val placeables = measurables.map { it.measure(itemConstraints) }
        val rows = placeables.chunked(count)
        val rowHeights = rows.map { row -> row.maxOf { it.height } }.toIntArray()

        val columnX = IntArray(count)
        with(horizontalArrangement) { arrange(width, IntArray(count) { cellWidth }, layoutDirection, columnX) }
        val contentHeight = rowHeights.sum() + vSpacing * (rowHeights.size - 1).coerceAtLeast(0)
        val height = contentHeight.coerceIn(constraints.minHeight, constraints.maxHeight)
        val rowY = IntArray(rowHeights.size)
        with(verticalArrangement) { arrange(height, rowHeights, rowY) }

        layout(width, height) {
            rows.forEachIndexed { r, row ->
                row.forEachIndexed { c, placeable -> placeable.place(columnX[c], rowY[r]) }
            }
        }
    }
}
