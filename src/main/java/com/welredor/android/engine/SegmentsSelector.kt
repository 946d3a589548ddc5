/*
 * Returns the segment set from a user-id pair; the set may be null.
 */
package com.welredor.android.engine

internal class SegmentsSelector : (Pair<String, Set<String>?>) -> Set<String>? {

    override fun invoke(it: Pair<String, Set<String>?>) = it.second

    companion object {

        val instance = SegmentsSelector()
    }
}
