package com.welredor.android

import com.welredor.android.event.api.model.ClientInfo

/**
 * Tracker that accepts client and page information per invocation.
 */
interface ContextualEventTracker {
    /**
     * Track an event
     *
     * @param eventName the event name
     * @param properties event properties
     * @param clientInfo client information associated with the event
     * @param viewId the view associated with the event
     * @param eventType the type of the event
     */
    @Suppress("LongParameterList")
    fun track(
        eventName: String,
        properties: EventProperties,
        clientInfo: ClientInfo,
        viewId: String,
        eventType: EventType,
    )
}
