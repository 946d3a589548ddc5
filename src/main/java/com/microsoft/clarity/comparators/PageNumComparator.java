/*
 * Sorts PayloadMetadata by ascending page number; equal pages compare as 0, which
 * PayloadOrderComparator breaks by sequence.
 */
package com.microsoft.clarity.comparators;

import com.microsoft.clarity.models.PayloadMetadata;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PageNumComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((PayloadMetadata) obj).getPageNum(), ((PayloadMetadata) obj2).getPageNum());
    }
}
