/*
 * Extracts the query-state map from a user-id pair; it runs after ScriptUserFilter, so only the
 * current user's map is returned, and that map may be null.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState

internal class QueryStatesSelector : (Pair<String, Map<String, QueryState.EventSyncQueryState>?>) -> Map<String,
    QueryState.EventSyncQueryState>? {

    override fun invoke(it: Pair<String, Map<String, QueryState.EventSyncQueryState>?>) = it.second

    companion object {

        val instance = QueryStatesSelector()
    }
}
