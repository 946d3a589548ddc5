/*
 * Sorts strings by ascending length; strings of equal length compare as 0 regardless of content.
 */
package com.microsoft.clarity.comparators;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class StringLengthComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((String) first).length(), ((String) second).length());
    }
}
