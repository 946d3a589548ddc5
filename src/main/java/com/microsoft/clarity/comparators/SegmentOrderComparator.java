/*
 * Sorts PayloadSegment objects by ascending order field, with no tiebreak, exactly as
 * SecondarySegmentOrderComparator does.
 */
package com.microsoft.clarity.comparators;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SegmentOrderComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((PayloadSegment) obj).order, ((PayloadSegment) obj2).order);
    }
}
