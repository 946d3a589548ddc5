/*
 * Tags a possibly null event list with the fixed user and session ids, so later zip steps know
 * whose events they carry.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.Event
import com.welredor.android.event.UserIdAndSessionId

internal class EventsWithSession(
    private val userIdAndSessionId: UserIdAndSessionId
) : (List<Event>?) -> Pair<UserIdAndSessionId, List<Event>?> {

    override fun invoke(it: List<Event>?): Pair<UserIdAndSessionId, List<Event>?> = userIdAndSessionId to it
}
