/*
 * Builds a seven-element tuple from a script and five zipped values, splitting the first value
 * into its session ids and its events.
 */
package com.welredor.android.engine

import arrow.core.Tuple7
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import com.welredor.android.event.UserIdAndSessionId
import io.reactivex.functions.Function5

// Flattens the zipped sources, together with the script, into a single tuple.
class ScriptZipCombiner<T1, T2, T3, T4, T5, R>(
    private val script: String
) : Function5<T1, T2, T3, T4, T5, R> {

    /**
     * The casts are unchecked, so callers must zip in this order: session-and-events pair,
     * query-state map, LookalikeData, Boolean, nullable Int. A wrong order fails with
     * ClassCastException, possibly only where the tuple is later read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(
        t1: T1,
        t2: T2,
        t3: T3,
        t4: T4,
        t5: T5
    ): R =
        Tuple7(
            script,
            (t1 as Pair<UserIdAndSessionId, List<Event>>).first,
            t1.second,
            t2 as Map<String, QueryState.EventSyncQueryState>,
            t3 as LookalikeData,
            t4 as Boolean,
            t5 as Int?
        ) as R
}
