// Stand-in for the Welredor analytics SDK (com.welredor.android), which no registry serves:
// the tracker of one page view. It sends nothing; its events are recorded locally in the Welredor
// instance that made it.
package com.welredor.android

import android.net.Uri
import java.util.UUID

class PageTracker internal constructor(
    private val welredor: Welredor,
    val properties: EventProperties?,
    val title: String?,
    val url: Uri?,
    val referrer: Uri?,
) {
    val viewId: String = UUID.randomUUID().toString()

    var isPaused = false
        private set
    var isClosed = false
        private set

    init {
        welredor.record(PAGEVIEW, properties ?: EventProperties.from(), this)
    }

    /**
     * Tracks an event on this page; nothing is recorded once the tracker is closed.
     */
    fun track(eventName: String, properties: EventProperties? = null) {
        if (isClosed) return
        welredor.record(eventName, properties ?: EventProperties.from(), this)
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        if (!isClosed) isPaused = false
    }

    /**
     * Ends the page view; later calls do nothing.
     */
    fun close() {
        if (isClosed) return
        isClosed = true
        isPaused = true
        welredor.record(PAGEVIEW_COMPLETE, EventProperties.from(), this)
    }

    companion object {
        const val PAGEVIEW = "Pageview"
        const val PAGEVIEW_COMPLETE = "PageviewComplete"
    }
}
