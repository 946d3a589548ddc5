/*
 * Keeps three insertion-ordered integer sets, each seeded by the constructor with one fixed
 * integer and nothing else.
 */
package com.microsoft.clarity.comparators;

import java.util.LinkedHashSet;

public final class PrimeSetHolder {
    public final LinkedHashSet primes973 = new LinkedHashSet();
    public final LinkedHashSet primes972 = new LinkedHashSet();
    public final LinkedHashSet primes974 = new LinkedHashSet();

    public PrimeSetHolder() {
        primes973.add(999973);
        primes974.add(999974);
        primes972.add(999972);
    }
}
