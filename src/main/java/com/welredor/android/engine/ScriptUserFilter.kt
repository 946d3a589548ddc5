/*
 * Keeps a user-id and query-state pair only when its id equals the tracked user's id, so
 * ScriptChangeTracker drops state stored for another user.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState
import com.welredor.android.event.UserIdAndSessionId

internal class ScriptUserFilter(
    private val userIdAndSessionId: UserIdAndSessionId
) : Function1<Pair<String, Map<String, QueryState.EventSyncQueryState>?>, Boolean> {

    override fun invoke(pair: Pair<String, Map<String, QueryState.EventSyncQueryState>?>): Boolean =
        userIdAndSessionId.userId == pair.first
}
