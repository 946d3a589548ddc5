/*
 * Widens a pair's map value type from EventSyncQueryState to QueryState without touching the
 * contents. It returns the same string and the same map object in a new Pair, which compiles
 * because EventSyncQueryState is a QueryState subtype.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.QueryState.EventSyncQueryState

internal class QueryStatesMapper :
    Function1<
        Pair<String, Map<String, EventSyncQueryState>>,
        Pair<String, Map<String, QueryState>>
        > {

    override fun invoke(
        it:
            Pair<String, Map<String, EventSyncQueryState>>
    ): Pair<String, Map<String, QueryState>> =
        it.first to it.second

    companion object {

        internal val queryStatesMapper = QueryStatesMapper()
    }
}
