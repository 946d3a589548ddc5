package com.welredor.android

import java.io.Closeable

/**
 * Closeable tracker for events and media progress.
 */
interface ScopedTracker : Closeable {
    /**
     * Track an event.
     *
     * @param eventName the event name
     * @param properties event properties
     */
    fun track(
        eventName: String,
        properties: EventProperties,
    )

    /**
     * Track media progress within the current media item.
     *
     * @param percentage percentage of the current media the user has progressed through.
     */
    fun trackProgress(percentage: Float)

    /**
     * Pause the tracker.
     */
    fun pause()

    /**
     * Flush the tracker.
     */
    fun flush()
}
