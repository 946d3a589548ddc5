/*
 * Write side of the debug log. Each suspending method records one kind of action: tracked or
 * published events, cohort changes, ad requests, and identity insertions or server responses. The
 * identity methods take a nullable priority.
 */
package com.welredor.android.debug

import java.util.Date

interface DebugActionRecorder {
    suspend fun recordEventsTracked(events: List<EventTracked>)
    suspend fun recordEventsPublished(events: List<EventPublished>)
    suspend fun recordCohortUpdate(currentCohorts: List<String>)

    suspend fun recordAdRequest(
        provider: String,
        cohortsAttached: List<String>
    )

    suspend fun recordIdentityInsertion(
        alias: String,
        tag: String,
        priority: Int?,
        expiry: Date,
        insertionResult: Identification.InsertionResult
    )

    suspend fun recordIdentityResponse(
        alias: String,
        tag: String,
        priority: Int?,
        serverResponse: ServerResponse
    )
}
