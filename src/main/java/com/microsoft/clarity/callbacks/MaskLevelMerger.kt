/*
 * Merges parent and child N values: FORCE_MASK on either side wins, and otherwise the child's
 * value stands, even when the parent is null.
 */
package com.microsoft.clarity.callbacks

import com.microsoft.clarity.comparators.N

internal class K : Function2<N?, N, N> {
    override fun invoke(parentValue: N?, childValue: N): N {
        return if (parentValue === N.FORCE_MASK || childValue === N.FORCE_MASK) {
            N.FORCE_MASK
        } else {
            childValue
        }
    }

    companion object {
        @JvmField
        val a = K()
    }
}
