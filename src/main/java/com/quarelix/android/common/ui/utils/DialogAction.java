/*
 * Identifies which dialog action applies: default, positive, neutral or negative.
 */
package com.quarelix.android.common.ui.utils;

public enum DialogAction {
    DEFAULT,
    POSITIVE,
    NEUTRAL,
    NEGATIVE;
}
