// Stand-in for the Welredor analytics SDK's entry point (com.welredor.android.Welredor), which no
// registry serves. It sends nothing to an analytics server: page views, events and identities are
// recorded locally, in memory, where the app (and its tests) can read them.
package com.welredor.android

import android.content.Context
import android.net.Uri
import java.util.Collections
import java.util.UUID

class Welredor(
    context: Context,
    val apiKey: UUID,
    val workspaceId: UUID,
) {
    /**
     * One recorded event with the page view it belongs to.
     */
    data class TrackedEvent(
        val name: String,
        val properties: EventProperties,
        val viewId: String,
        val title: String?,
        val url: Uri?,
        val referrer: Uri?,
    )

    val applicationContext: Context = context.applicationContext ?: context

    var developerMode = false
        private set

    private val events = Collections.synchronizedList(mutableListOf<TrackedEvent>())

    /** The recorded events, oldest first. */
    val trackedEvents: List<TrackedEvent>
        get() = synchronized(events) { events.toList() }

    /** The identities last set, best priority first. */
    var identities: List<Alias> = emptyList()
        private set

    fun setDeveloperMode(enabled: Boolean) {
        developerMode = enabled
    }

    fun setIdentity(aliases: List<Alias>) {
        identities = aliases.sortedBy { it.priority }
    }

    /**
     * Starts a page view; the Pageview event is recorded at once.
     */
    fun trackPage(
        eventProperties: EventProperties? = null,
        title: String? = null,
        url: Uri? = null,
        referrer: Uri? = null,
    ): PageTracker = PageTracker(this, eventProperties, title, url, referrer)

    internal fun record(name: String, properties: EventProperties, tracker: PageTracker) {
        events.add(TrackedEvent(name, properties, tracker.viewId, tracker.title, tracker.url, tracker.referrer))
    }
}
