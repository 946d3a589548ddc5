/*
 * Sorts PayloadSegment objects by their order field, ascending; equal orders compare as 0 with no
 * further tiebreak.
 */
package com.microsoft.clarity.comparators;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SecondarySegmentOrderComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((PayloadSegment) obj).order, ((PayloadSegment) obj2).order);
    }
}
