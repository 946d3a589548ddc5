/*
 * Carries whether the app bar underline should be visible.
 */
package com.quarelix.android.hbx.appbar.events

data class AppBarUnderlineVisibilityUpdateEvent(
    var isVisible: Boolean = false
)
