/*
 * Forwards a combined change of third-party data, lookalike data and a user's segments to the
 * state tracker's updateUserState.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.LookalikeData

internal class DataChangeHandler(
    private val engine: EventSyncEngineStateTracker
) : Function1<Triple<Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>?>, Unit> {

    fun applyChange(triple: Triple<Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>?>) {
        // The third element must be non-null, since the !! throws before any update; its first
        // element becomes updateUserState's first argument and its set the last.
        Triple(triple.first, triple.second, triple.third!!).let { (thirdPartyData, lookalikeData, segments) ->
            engine.updateUserState(segments.first, thirdPartyData, lookalikeData, segments.second)
        }
    }

    override fun invoke(triple: Triple<Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>?>) =
        applyChange(triple)
}
