/*
 * Provides a layout modifier that lets a child span the full width of its parent, including the
 * parent's horizontal padding. The child is measured with a maximum width widened by the padding
 * on both sides. It then reports that wider size and is placed at the origin.
 */
package com.tallatia.hbstore.compose.helper

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.tallatia.hbstore.compose.theme.MainTheme

@Composable
fun Modifier.ignoreHorizontalParentPadding(
    horizontalPadding: Dp = MainTheme.dimensions.Spacing16,
) = this.layout { measurable, constraints ->
    measureHorizontalPadding(horizontalPadding, measurable, constraints)
}

// Widens the max width by the padding on both sides so the content can reach past the parent's padding
private fun MeasureScope.measureHorizontalPadding(
    horizontalPadding: Dp,
    measurable: Measurable,
    constraints: Constraints,
): MeasureResult {
    val padding = horizontalPadding.roundToPx()
    // For example, padding that rounds to 32px with an incoming maxWidth of 1000px gives the child
    // up to 1064px.
    val widthWithPadding = constraints.maxWidth + padding * 2
    val placeable = measurable.measure(
        constraints.copy(maxWidth = widthWithPadding)
    )
    // The reported width can exceed the parent's limit. Compose then clamps the size and centers
    // the content, which shifts it left so it covers both padded edges.
    return layout(placeable.width, placeable.height) {
        placePlaceable(placeable)
    }
}

private fun Placeable.PlacementScope.placePlaceable(
    placeable: Placeable,
) {
    placeable.place(0, 0)
}
