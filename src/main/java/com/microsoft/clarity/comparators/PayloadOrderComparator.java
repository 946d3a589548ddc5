/*
 * Orders PayloadMetadata by page number, then by sequence within a page, both ascending. Example:
 * page 1 sequence 3 sorts before page 2 sequence 0, and within page 2 sequence 1 precedes sequence
 * 2.
 */
package com.microsoft.clarity.comparators;

import com.microsoft.clarity.models.PayloadMetadata;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PayloadOrderComparator implements Comparator {
    public final PageNumComparator pageNumComparator;

    public PayloadOrderComparator(PageNumComparator pageNumComparator) {
        this.pageNumComparator = pageNumComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = pageNumComparator.compare(obj, obj2);
        return compare != 0 ? compare : ComparisonsKt.compareValues(((PayloadMetadata) obj).getSequence(), ((PayloadMetadata) obj2).getSequence());
    }
}
