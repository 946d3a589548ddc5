/*
 * Presents an engine as a QueryStateProvider, which queryStateCache can bind to, by mapping each
 * emission of the engine's query-state stream through QueryStatesMapper.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable

internal class QueryStateProviderAdapter(
    private val engine: EventSyncEngine
) : QueryStateProvider {

    override fun queryStatesObservable(): Observable<Pair<String, Map<String, QueryState>>> {
        return engine.queryStatesObservable().map(QueryStatesMapper.queryStatesMapper)
    }
}
