package com.microsoft.clarity.comparators;

import android.view.Window;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Ascending decor view Z, so lower windows sort first.
 */
public final class WindowZComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((Window) obj).getDecorView().getZ(), ((Window) obj2).getDecorView().getZ());
    }
}
