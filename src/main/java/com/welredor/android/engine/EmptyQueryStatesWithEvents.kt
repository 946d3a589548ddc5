/*
 * Pairs fetched user events with an empty query-state map, giving the same pair shape that
 * QueryStatesWithEvents produces when states exist; the events pass through unchanged.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState
import com.welredor.android.event.EventFetcher

internal class EmptyQueryStatesWithEvents : (EventFetcher.UserEvents) -> Pair<Map<String,
    QueryState.EventSyncQueryState>, EventFetcher.UserEvents> {

    override fun invoke(it: EventFetcher.UserEvents) = emptyMap<String, QueryState.EventSyncQueryState>() to it

    companion object {

        val instance = EmptyQueryStatesWithEvents()
    }
}
