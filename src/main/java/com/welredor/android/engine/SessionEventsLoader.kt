/*
 * Loads a user's stored events through the DAO, converts them to engine events, and tags them with
 * the requested user and session ids for later zipping.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.Event
import com.welredor.android.event.UserIdAndSessionId
import io.reactivex.SingleSource

internal class SessionEventsLoader(
    private val manager: EventSyncManager
) : (UserIdAndSessionId) -> SingleSource<out Pair<UserIdAndSessionId, List<Event>?>> {

    override fun invoke(userIdAndSessionId: UserIdAndSessionId) =
        manager.eventDao().getEventsForSession(userIdAndSessionId.userId)
            .map(EntitiesToEvents.instance)
            .map(EventsWithSession(userIdAndSessionId))
}
