/*
 * Supplies an empty query-state map, the fallback ScriptChangeTracker uses when the stored state
 * belongs to another user.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState

internal class EmptyQueryStates : () -> Map<String, QueryState.EventSyncQueryState> {

    override fun invoke(): Map<String, QueryState.EventSyncQueryState> = emptyMap()

    companion object {

        val instance = EmptyQueryStates()
    }
}
