// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served). It reaches no server:
// its "server" is the in-memory map `serverValues` (empty unless a test's own call fills it); fetch takes those
// values, activate makes them the active ones, and every other value comes from the defaults the app ships
// (setDefaultsAsync with an XML <defaultsMap> of <entry><key/><value/></entry>).
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var minimumFetchIntervalInSeconds = 12 * 60 * 60L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchIntervalInSeconds = seconds }
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = mutableMapOf<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    private var fetched: Map<String, String> = emptyMap()
    private val active = mutableMapOf<String, String>()

    companion object {
        /** What the stand-in's server holds (empty: nothing published beyond the app's defaults). */
        @JvmField
        val serverValues: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext).also { instance = it }
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = context.resources.getXml(resourceId)
        val entry = mutableMapOf<String, String>()
        var tag: String? = null
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> tag?.let { entry[it] = parser.text.trim() }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry") {
                            val key = entry["key"]
                            // Merges into earlier defaults and keeps "" for an entry without a
                            // value; the library replaces all defaults and skips such an entry.
                            if (key != null) synchronized(defaults) { defaults[key] = entry["value"] ?: "" }
                            entry.clear()
                        }
                        tag = null
                    }
                }
            }
        } finally {
            parser.close()
        }
        return Tasks.forResult(null)
    }

    /** The fetch succeeds and brings what the stand-in's server holds. */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        // Copies the server map on every call; unlike the library, no fetch interval throttles it.
        synchronized(defaults) { fetched = HashMap(serverValues) }
        return Tasks.forResult(null)
    }

    /** Makes the fetched values the active ones; true when they changed. */
    fun activate(): Task<Boolean> = synchronized(defaults) {
        // Compares contents, so a second activate, or one after an unchanged fetch, gives false;
        // the library asks whether the fetch is newer.
        val changed = active != fetched
        active.clear(); active.putAll(fetched)
        Tasks.forResult(changed)
    }

    private fun value(key: String): String? = synchronized(defaults) { active[key] ?: defaults[key] }

    fun getString(key: String): String = value(key) ?: ""

    fun getLong(key: String): Long = value(key)?.toLongOrNull() ?: 0L

    fun getBoolean(key: String): Boolean = when (value(key)?.lowercase()) {
        "1", "true", "t", "yes", "y", "on" -> true
        else -> false
    }
}

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
