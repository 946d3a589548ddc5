/*
 * Sorts windows by ascending Z of their decor views, and serves as the first key in
 * WindowFloatingComparator.
 */
package com.microsoft.clarity.comparators;

import android.view.Window;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class WindowZComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((Window) first).getDecorView().getZ(), ((Window) second).getDecorView().getZ());
    }
}
