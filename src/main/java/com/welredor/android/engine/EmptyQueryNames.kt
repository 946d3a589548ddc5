/*
 * Supplies an empty string paired with an empty list, the fallback query-names pair used when the
 * names cache holds nothing.
 */
package com.welredor.android.engine

internal class EmptyQueryNames : Function0<Pair<String, List<String>>> {

    override fun invoke(): Pair<String, List<String>> =
        ("" to emptyList<String>())

    companion object {

        internal val emptyQueryNames = EmptyQueryNames()
    }
}
