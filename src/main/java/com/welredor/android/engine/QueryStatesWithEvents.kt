/*
 * Pairs each fetched user-events value with the query-state map captured at construction; every
 * call returns that same map reference.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState
import com.welredor.android.event.EventFetcher

internal class QueryStatesWithEvents(
    private val queryStates: Map<String, QueryState.EventSyncQueryState>
) : (EventFetcher.UserEvents) -> Pair<Map<String, QueryState.EventSyncQueryState>, EventFetcher.UserEvents> {

    override fun invoke(it: EventFetcher.UserEvents) = queryStates to it
}
