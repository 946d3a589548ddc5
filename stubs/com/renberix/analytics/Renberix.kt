// Stand-in for the Renberix analytics SDK's entry point (com.renberix.analytics.Renberix), which no
// registry serves. It sends nothing to an analytics server: events and the profile are recorded
// locally, in memory, where the app (and its tests) can read them.
package com.renberix.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.renberix.analytics.model.Event
import com.renberix.analytics.model.Profile
import java.util.Collections

object Renberix {
    var apiKey: String? = null
        private set

    private val events = Collections.synchronizedList(mutableListOf<Event>())

    /** The recorded events, oldest first. */
    val recordedEvents: List<Event>
        get() = synchronized(events) { events.toList() }

    var profile: Profile? = null
        private set

    /** The number of started activities the callbacks have seen. */
    var startedActivities = 0
        private set

    val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {
            startedActivities++
        }
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            startedActivities--
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun initialize(apiKey: String, applicationContext: Context): Renberix = apply {
        this.apiKey = apiKey
    }

    /**
     * Like the SDK, an event before initialize is dropped.
     */
    fun createEvent(event: Event): Renberix = apply {
        if (apiKey != null) events.add(event)
    }

    fun setProfile(profile: Profile): Renberix = apply {
        this.profile = profile
    }

    fun resetProfile(): Renberix = apply {
        profile = null
    }
}
