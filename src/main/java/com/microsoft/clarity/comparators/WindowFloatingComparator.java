/*
 * Sorts windows by their decor view's Z through WindowZComparator, and on equal Z puts
 * non-floating windows before floating ones, since false compares below true. Example: of two
 * windows both at Z 0, the floating one sorts second.
 */
package com.microsoft.clarity.comparators;

import android.view.Window;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class WindowFloatingComparator implements Comparator {
    public final WindowZComparator windowZComparator;

    public WindowFloatingComparator(WindowZComparator windowZComparator) {
        this.windowZComparator = windowZComparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        Window firstWindow = (Window) first;
        Window secondWindow = (Window) second;
        int compare = windowZComparator.compare(firstWindow, secondWindow);
        return compare != 0 ? compare : ComparisonsKt.compareValues(firstWindow.isFloating(), secondWindow.isFloating());
    }
}
