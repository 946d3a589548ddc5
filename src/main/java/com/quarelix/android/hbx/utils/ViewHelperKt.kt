/*
 * View helpers for enabled-state styling and inset padding. applyEnabledState and setEnabledState
 * have opposite polarity: the first disables on true and treats null as enabled, while the second
 * enables only on true and treats null as disabled. applyWindowInsets registers a listener that
 * pads the view from the insets it receives and consumes them.
 */
package com.quarelix.android.hbx.utils

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zensatix.store.R

fun TextView.applyEnabledState(
    disable: Boolean? = false,
    @ColorRes disableColor: Int = R.color.unselected,
    @ColorRes enableColor: Int = R.color.text_primary,
) {
    setTextColor(
        ResourcesCompat.d(
            resources,
            if (disable == true) disableColor else enableColor,
            null
        )
    )
    // A null disable counts as enabled, e.g. applyEnabledState(null) leaves the view enabled and
    // focusable.
    isEnabled = disable != true
    isFocusable = disable != true
}

/**
 * Only an explicit true enables the view; false and null both disable it.
 */
fun View.setEnabledState(enable: Boolean?) {
    isEnabled = enable == true
    isFocusable = enable == true
}

fun View.applyWindowInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        applyInsetsPadding(view, insets)
    }
}

private fun applyInsetsPadding(
    v: View,
    windowInsets: WindowInsetsCompat
): WindowInsetsCompat {
    val insets = windowInsets.getInsets(
        WindowInsetsCompat.Type.h() or WindowInsetsCompat.Type.b()
    )

    val isIMEVisible = windowInsets.isVisible(WindowInsetsCompat.Type.c())
    val bottomImePadding = windowInsets.getInsets(WindowInsetsCompat.Type.c()).bottom

    // While the keyboard is shown, its height replaces the bottom inset
    v.setPadding(insets.left, insets.top, insets.right, when {
        isIMEVisible -> bottomImePadding
        else -> insets.bottom
    })

    // Returning CONSUMED stops these insets from being passed on to child views.
    return WindowInsetsCompat.CONSUMED
}
