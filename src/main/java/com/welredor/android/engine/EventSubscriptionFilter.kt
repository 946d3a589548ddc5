/*
 * Keeps a segment subscription pair only when its user id equals the tracked user's id; the
 * session id is ignored.
 */
package com.welredor.android.engine

import com.welredor.android.event.UserIdAndSessionId

internal class EventSubscriptionFilter(
    private val userIdAndSessionId: UserIdAndSessionId
) : (Pair<String, Set<String>?>) -> Boolean {

    override fun invoke(it: Pair<String, Set<String>?>) =
        userIdAndSessionId.userId == it.first
}
