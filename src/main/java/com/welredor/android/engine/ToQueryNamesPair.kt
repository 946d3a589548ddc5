/*
 * Keeps a pair's string and swaps its query-state map for the list from toQueryNames. The result
 * is the string-and-list pair that engine sync hands to updateQueries.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState.EventSyncQueryState
import com.welredor.android.engine.model.toQueryNames

internal class ToQueryNamesPair :
    Function1<
        Pair<String, Map<String, EventSyncQueryState>>,
        Pair<String, List<String>>
        > {

    override fun invoke(
        it:
            Pair<String, Map<String, EventSyncQueryState>>
    ): Pair<String, List<String>> =
        it.first to it.second.toQueryNames()

    companion object {

        internal val toQueryNamesPair = ToQueryNamesPair()
    }
}
