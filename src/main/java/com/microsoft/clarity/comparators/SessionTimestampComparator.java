/*
 * Sorts SessionMetadata with larger timestamps first, because the second argument's timestamp is
 * compared against the first's.
 */
package com.microsoft.clarity.comparators;

import com.microsoft.clarity.models.SessionMetadata;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SessionTimestampComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((SessionMetadata) obj2).getTimestamp(), ((SessionMetadata) obj).getTimestamp());
    }
}
