package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState.EventSyncQueryState
import io.reactivex.Observable

/**
 * Exposes the current [EventSyncQueryState]s as a stream, each paired with a string from the engine
 */
internal interface EventSyncQueryStateProvider {

    /**
     * Each emission pairs a string from the engine with the current states, keyed by string.
     */
    fun queryStatesObservable(): Observable<Pair<String, Map<String, EventSyncQueryState>>>
}
