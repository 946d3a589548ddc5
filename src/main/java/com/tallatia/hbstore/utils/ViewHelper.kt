/*
 * Groups small view helpers. The insets pair works together: applyWindowInsets registers a
 * listener whose applyInsets pads the view each time insets arrive and stores the bar heights in
 * the cache manager.
 */
package com.tallatia.hbstore.utils

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

fun View.setEnabledAndFocusable(enable: Boolean?) {
    // A null argument counts as false, so the view ends up disabled and unfocusable.
    isEnabled = enable == true
    isFocusable = enable == true
}

fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

// Index at which the list splits into two parts of roughly equal text weight
fun balancedSplitIndex(list: List<String>): Int {
    if (list.isEmpty()) return 0
    // Lists of one to five items are not split, and the whole list stays in the first part.
    if (list.size < 6) return list.size

    return try {
        // Each item weighs its length plus 3.
        val totalWeight = list.sumOf { it.length + 3 }
        val maxSplitWeightLimit = ceil(totalWeight / 2.0).toInt()
        var weight = 0
        var splitIndex = list.size
        for ((index, item) in list.withIndex()) {
            weight += item.length + 3
            val remaining = maxSplitWeightLimit - weight
            if (remaining <= 0) {
                // Keeps the current item if overshooting the half is no worse than stopping short
                // of it, else splits just before it. For example, lengths 1,1,1,17,1,1 weigh 40
                // with half 20 and reach 32 at index 3, over by 12 against short by 8, so the
                // split is 3.
                if (abs(remaining) <= abs(maxSplitWeightLimit - (weight - item.length - 3))) {
                    splitIndex = index + 1
                } else {
                    splitIndex = max(0, index - 1) + 1
                }
                break
            }
        }
        splitIndex
    } catch (e: Throwable) {
        e.printStackTrace()
        list.size
    }
}

@Composable
fun Float.pxToDp(): Dp {
    val density = LocalDensity.current.density
    return (this / density).dp
}

fun View.applyWindowInsets(cacheManager: CacheManager) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets -> applyInsets(cacheManager, view, windowInsets) }
}

private fun applyInsets(
    manager: CacheManager,
    view: View,
    windowInsets: WindowInsetsCompat
): WindowInsetsCompat {
    val insets = windowInsets.getInsets(
        WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
    )
    val isImeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
    val imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime())

    manager.setBarHeights(insets.top, insets.bottom)

    view.setPadding(
        insets.left,
        insets.top,
        insets.right,
        if (isImeVisible) imeHeight.bottom else insets.bottom
    )
    // Returning CONSUMED keeps these insets from reaching child views.
    return WindowInsetsCompat.CONSUMED
}

/**
 * Whether the device has a large or extra-large screen.
 */
fun isTabletDevice(context: android.content.Context): Boolean {
    val size = context.resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
    return size == android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE || size == android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE
}
