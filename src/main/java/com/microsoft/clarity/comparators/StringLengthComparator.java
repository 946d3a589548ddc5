package com.microsoft.clarity.comparators;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Ascending by length only; equal-length strings compare as 0.
 */
public final class StringLengthComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((String) obj).length(), ((String) obj2).length());
    }
}
