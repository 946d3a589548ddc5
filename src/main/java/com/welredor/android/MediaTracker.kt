package com.welredor.android

/**
 * Event tracker for media that can be stopped.
 */
interface MediaTracker : EventTracker {
    /**
     * Stop the tracker.
     */
    fun stop()
}
