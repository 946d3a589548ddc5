/*
 * Sorts Android views by ascending Z from getZ, so lower views come first and higher ones last.
 */
package com.microsoft.clarity.comparators;

import android.view.View;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ViewZComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((View) first).getZ(), ((View) second).getZ());
    }
}
