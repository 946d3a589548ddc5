/*
 * Orders map entries by their CacheEntry value's rank, descending, because the second entry's rank
 * is passed first.
 */
package com.microsoft.clarity.comparators;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class MapEntryValueComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((CacheEntry) ((Map.Entry) obj2).getValue()).rank, ((CacheEntry) ((Map.Entry) obj).getValue()).rank);
    }
}
