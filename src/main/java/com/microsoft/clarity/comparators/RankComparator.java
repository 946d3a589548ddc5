/*
 * Sorts RankedItem objects by rank, highest first, since the arguments reach compareValues
 * reversed.
 */
package com.microsoft.clarity.comparators;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RankComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((RankedItem) obj2).rank, ((RankedItem) obj).rank);
    }
}
