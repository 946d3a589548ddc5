/*
 * Declares four callbacks for reporting engine state: session start, added events, event
 * processing and user-state updates, all keyed by user and three also by session.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

/**
 * Contract for reporting the state of the Engine.
 */
internal interface EventSyncEngineStateTracker {
    /**
     * Reports a new session with its cached events and maxCachedEvents limit, plus third-party,
     * segment and lookalike data.
     */
    @Suppress("LongParameterList")
    fun startSession(
        userId: String,
        sessionId: String,
        cachedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        maxCachedEvents: Int,
    )

    fun addEvents(
        userId: String,
        sessionId: String,
        events: List<Event>,
    )

    /**
     * Carries the script and per-query EventSyncQueryState, with cached and unprocessed events
     * passed as separate lists.
     */
    @Suppress("LongParameterList")
    fun processEvents(
        userId: String,
        sessionId: String,
        script: String,
        queryState: Map<String, QueryState.EventSyncQueryState>,
        cachedEvents: List<Event>,
        unprocessedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        maxCachedEvents: Int,
    )

    /**
     * Has no sessionId, so it reports user-level data outside any session.
     */
    fun updateUserState(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>,
    )
}
