/*
 * Holds a map of per-key CRDT states under one of four retention policies: no bound, a window
 * start key, the newest n keys, or enough newest keys to cover n distinct inner keys. The bounded
 * variants keep their cutoff in key or limit, and trim drops every outer key below it through
 * retainAtOrAbove. Only Unbounded overrides clean, which prunes the inner states.
 */
package com.welredor.queryengine.state

internal sealed interface CRDTGroup<K> {
    val isEmpty: Boolean

    fun trim(): CRDTGroup<K>

    fun clean(): CRDTGroup<K> = this

    // Keeps only the entries whose key is at or above the cutoff; a null cutoff keeps everything.
    fun <Key : Comparable<Key>, V> Map<Key, V>.retainAtOrAbove(cutoff: Key?): Map<Key, V> =
        when (cutoff) {
            null -> this
            else -> {
                // A capacity of size with load factor 1 means the copy never rehashes, since it
                // holds at most size entries.
                val retained = HashMap<Key, V>(size, 1.0f)
                for ((key, value) in this) {
                    if (key >= cutoff) retained[key] = value
                }
                retained
            }
        }

    // Applies f to every value, dropping the entries for which it returns null.
    fun Map<K, CRDTState>.transformValues(f: (CRDTState) -> CRDTState?): Map<K, CRDTState> {
        val mutableMap = HashMap<K, CRDTState>(size, 1.0f)
        forEach { k, v -> f(v)?.let { mutableMap[k] = it } }
        return mutableMap
    }

    data class Unbounded<K>(val value: Map<K, CRDTState>) : CRDTGroup<K> {
        override val isEmpty: Boolean
            get() = value.isEmpty()

        override fun clean(): CRDTGroup<K> =
            transform {
                // Empty inner states are dropped entirely, and the rest are cleaned recursively.
                if (it.isEmpty) null else it.clean()
            }

        override fun trim(): CRDTGroup<K> = this

        fun transform(f: (CRDTState) -> CRDTState?): Unbounded<K> = copy(value = value.transformValues(f))
    }

    data class Windowed<K : Comparable<K>>(val key: K?, val group: Map<K, CRDTState>) : CRDTGroup<K> {
        override val isEmpty: Boolean
            get() = key == null && group.isEmpty()

        override fun trim(): CRDTGroup<K> =
            when (val currentKey = key) {
                null -> this
                else -> copy(group = group.retainAtOrAbove(currentKey))
            }
    }

    data class CountLimit<K : Comparable<K>>(val n: Int, val limit: K?, val group: Map<K, CRDTState>) : CRDTGroup<K> {
        override val isEmpty: Boolean
            get() = limit == null && group.isEmpty()

        override fun trim(): CRDTGroup<K> {
            // Picks the n-th largest key: with n=3 and keys {1,2,5,7}, index 4-3=1 gives 2, so 2,
            // 5 and 7 are kept; fewer than n keys gives no new cutoff.
            val cutoffKey = if (group.size >= n) group.keys.sorted().elementAtOrNull(group.size - n) else null
            // Combined with the stored limit through maxNullable, and stored back as the new
            // limit.
            val newLimit = maxNullable(cutoffKey, limit)

            return copy(limit = newLimit, group = group.retainAtOrAbove(newLimit))
        }
    }

    data class UniqueLimit<K : Comparable<K>>(val n: Int, val limit: K?, val group: Map<K, CRDTState>) : CRDTGroup<K> {
        override val isEmpty: Boolean
            get() = limit == null && group.isEmpty()

        override fun trim(): CRDTGroup<K> {
            val sorted = group.toList().sortedByDescending { it.first }
            var newLimit: K? = null
            val keys = mutableSetOf<Any?>()

            // Walk from the newest key down until n distinct inner keys have been seen.
            for ((key, state) in sorted) {
                // Entries whose state is null or gives no Unbounded view are skipped and add no
                // inner keys.
                val unbounded = state?.asUnbounded() ?: continue

                keys.addAll(unbounded.value.keys)

                // Example: n=2, key 9 holds {a} and key 7 holds {a,b}; at key 7 the set reaches
                // two, so 7 becomes the cutoff and keys 7 and 9 are kept.
                if (keys.size >= n) {
                    newLimit = key
                    break
                }
            }

            val cutoff = maxNullable(newLimit, limit)

            return copy(
                limit = cutoff,
                group = group.retainAtOrAbove(cutoff),
            )
        }
    }
}
