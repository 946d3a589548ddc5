/*
 * Runs a script over a user's events by gathering the current query states and segments and
 * passing everything to the tracker's processEvents. Each lookup keeps the stored value only when
 * its user id matches the tracked user; otherwise it falls back to an empty map or set.
 */
package com.welredor.android.engine

import arrow.core.getOrElse
import arrow.core.toOption
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.event.UserIdAndSessionId

internal class ScriptChangeTracker(
    private val engine: EventSyncEngineStateTracker,
    private val userIdAndSessionId: UserIdAndSessionId,
    private val script: String,
    private val manager: EventSyncManager,
    private val events: List<Event>,
    private val thirdPartyData: Map<String, List<String>>,
    private val lookalikeData: LookalikeData,
    private val maxCachedEvents: Int?
) : () -> Unit {

    /**
     * This call blocks until the segment subscription emits its first item. maxCachedEvents must
     * be non-null, or the !! throws before processing starts. The second list argument is always
     * passed empty.
     */
    override fun invoke() {
        engine.processEvents(
            userIdAndSessionId.userId,
            userIdAndSessionId.sessionId,
            script,
            manager.namespaceStateManager().get()
                .toOption()
                .filter(ScriptUserFilter(userIdAndSessionId))
                .map(QueryStatesSelector.instance)
                .getOrElse(EmptyQueryStates.instance),
            events,
            emptyList(),
            thirdPartyData,
            manager.segmentsManager().getSubscription()
                .blockingFirst()
                .toOption()
                .filter(EventSubscriptionFilter(userIdAndSessionId))
                .map(SegmentsSelector.instance)
                .getOrElse(EmptySegments.instance),
            lookalikeData,
            maxCachedEvents!!
        )
    }
}
