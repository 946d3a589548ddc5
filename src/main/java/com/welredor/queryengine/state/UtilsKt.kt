/*
 * Provides comparison helpers: a max that ignores nulls, and a lexicographic list comparator built
 * from an element comparator.
 */
@file:JvmName("UtilsKt")

package com.welredor.queryengine.state

/**
 * A null is skipped, so maxNullable(null, 3) is 3, and two nulls give null.
 */
fun <K : Comparable<K>> maxNullable(k0: K?, k1: K?): K? = when {
    k0 == null -> k1
    k1 == null -> k0
    else -> maxOf(k0, k1)
}

// Lexicographic comparison; a list that is a prefix of the other sorts first.
private tailrec fun <A> Comparator<A>.compareElements(l0: List<A>, l1: List<A>): Int =
    when {
        l0.isEmpty() -> if (l1.isEmpty()) 0 else -1
        l1.isEmpty() -> 1
        else -> {
            val c = compare(l0.first(), l1.first())
            // Comparing [1,2] with [1,3] ties at 1, recurses on [2] and [3], and returns
            // compare(2,3).
            if (c != 0) c else compareElements(l0.drop(1), l1.drop(1))
        }
    }

private fun <A> Comparator<A>.compareLists(l0: List<A>, l1: List<A>): Int =
    if (l0 === l1) 0 else compareElements(l0, l1)

fun <A> Comparator<A>.listComparator() = Comparator<List<A>> { l0, l1 ->
    compareLists(l0, l1)
}
